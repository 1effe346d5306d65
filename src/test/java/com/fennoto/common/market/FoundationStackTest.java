/*
 * Checks the static activity stack kept by BaseActivity, which every registration form on two
 * screens feeds. Each test empties the stack first, because its contents outlive a test.
 * Registering a screen that is already stacked moves it to the top instead of adding it again.
 * Destroying a screen removes it, and exitLogin finishes and removes every stacked screen.
 */
package com.fennoto.common.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennoto.ind.trade.ActivityObserver;
import com.fennoto.ind.trade.ActivityRegistry;
import com.fennoto.ind.trade.ActivityTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The one activity stack: every registration form puts a screen on top once; destroy and exitLogin take screens off. */
@RunWith(RobolectricTestRunner.class)
public class FoundationStackTest {

	@Before
	public void emptyStack() {
		// Entries left by an earlier test would change the sizes and the top asserted below.
		BaseActivity.getActivityStack().clear();
	}

	@Test
	public void registrationsPutTheScreenOnTopWithoutDuplicates() {
		ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
		BaseActivity a = first.get();
		BaseActivity b = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// setup alone registers nothing, so right after the clear the top is null.
		assertNull(BaseActivity.getTopActivity());

		a.registerActivity(a);
		new ActivityObserver(b);
		assertSame(b, BaseActivity.getTopActivity());
		// Registering a screen that is already stacked brings it back on top rather than pushing a
		// duplicate, as the size of two below confirms.
		ActivityTracker.track(a);
		assertSame(a, BaseActivity.getTopActivity());
		ActivityRegistry.register(b);
		b.bindActivity(b);
		a.setActivity(a);
		ActivityTracker.register(a);
		assertEquals(2, BaseActivity.getActivityStack().size());
		assertSame(a, BaseActivity.getTopActivity());

		// Driving a through its destroy callbacks takes it off the stack and leaves b on top.
		first.pause().stop().destroy();
		assertSame(b, BaseActivity.getTopActivity());
		assertEquals(1, BaseActivity.getActivityStack().size());
	}

	@Test
	public void exitLoginFinishesEveryScreenOnTheStack() {
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		BaseActivity b = Robolectric.buildActivity(BaseActivity.class).setup().get();
		BaseActivity.registerActivity(a);
		BaseActivity.registerActivity(b);
		// Called on one screen, exitLogin still finishes the other and empties the whole stack.
		b.exitLogin();
		assertTrue(a.isFinishing());
		assertTrue(b.isFinishing());
		assertTrue(BaseActivity.getActivityStack().isEmpty());
	}
}
