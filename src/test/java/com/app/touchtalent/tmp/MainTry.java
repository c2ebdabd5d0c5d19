package com.app.touchtalent.tmp;

import com.app.touchtalent.AppTest;
import com.app.touchtalent.activities.MainActivity;
import org.junit.Test;

public class MainTry extends AppTest {
	@Test
	public void loginReachesMain() throws Exception {
		logIn("bruno@artists.example", "bruno-pass");
		MainActivity main = reach(MainActivity.class);
		for (int i = 0; i < 100; i++) idle();
		System.out.println("TEXTS " + texts(main.getWindow().getDecorView()));
	}
}
