package com.lanratra.ordersystem;

import com.lanratra.ordersystem.view.MainActivity;

import org.junit.Test;

/**
 * The README's start command (mvn test -Dtest=AppStart): the stand-in server, then the launcher
 * activity that the manifest names, brought up by Robolectric; prints what its screen shows.
 * Not named *Test, so the normal test run leaves it out.
 */
public class AppStart extends AppHarness {

	@Test
	public void start() {
		MainActivity main = launch();
		settle();
		System.out.println("== " + main.getLocalClassName() + " shows:");
		for (String text : texts(main.getWindow().getDecorView())) {
			System.out.println(text.replace('\n', ' '));
		}
	}
}
