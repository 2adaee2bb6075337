package com.sylavik.innantong;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric against the back-end replacement: mvn -q test-compile exec:exec */
public class RunApp {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppHost.class);
		for (Failure f : result.getFailures()) System.err.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
