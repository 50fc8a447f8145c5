/*
 * Declares no members of its own, so it behaves exactly like FragmentActivity.
 */
package com.lanratra.ordersystem.view;

import android.support.v4.app.FragmentActivity;

public class LobbyFragment extends FragmentActivity {
}
