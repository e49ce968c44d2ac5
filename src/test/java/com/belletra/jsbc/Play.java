package com.belletra.jsbc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.view2d.selectcar.CustomGroupViewCar;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: play.sh runs it. Starts MainActivity under Robolectric, reads commands from stdin
 * and prints the screen after each one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", sdk = 35, shadows = { Play.Surface.class, Play.GlSurface.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	private static final String HELP = "commands: click ID, button positive|negative|neutral, type TEXT, "
			+ "select ID N, swipe left|right, back, wait MS, show, shot FILE.png";
	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
	private int mToasts;

	public static void main(String[] args) {
		Result r = new JUnitCore().run(Play.class);
		for (Failure f : r.getFailures())
			System.out.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		ShadowChoreographer.setPaused(true);
		mStack.add(Robolectric.buildActivity(MainActivity.class).setup());
		pass(30);
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (!mStack.isEmpty() && (line = in.readLine()) != null) {
			if (line.trim().isEmpty())
				continue;
			System.out.println("> " + line.trim());
			try {
				run(line.trim().split("\\s+", 2));
				pass(30); // two frames: one runs a click, one lays out what it opened
			} catch (Throwable e) {
				e.printStackTrace();
				System.out.println("error: " + e);
			}
			print();
		}
	}

	private void run(String[] c) throws Exception {
		String arg = c.length > 1 ? c[1] : "";
		Dialog d = dialog();
		switch (c[0]) {
		case "click": touch(find(arg)); break;
		case "button":
			((AlertDialog) d).getButton(arg.startsWith("pos") ? -1 : arg.startsWith("neg") ? -2 : -3).performClick();
			break;
		case "type": ((EditText) find(root(), null, EditText.class)).setText(arg); break;
		case "select":
			String[] a = arg.split("\\s+");
			((AdapterView<?>) find(a[0])).setSelection(Integer.parseInt(a[1]));
			break;
		case "swipe": swipe(arg.equals("left")); break;
		case "back":
			Window.Callback w = d != null ? d : top();
			w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "wait": pass(Long.parseLong(arg)); break;
		case "show": break;
		case "shot": shot(arg); break;
		default: System.out.println(HELP);
		}
	}

	private Activity top() {
		return mStack.get(mStack.size() - 1).get();
	}

	/** The dialog in front of the front activity: shown and its window still attached. */
	private Dialog dialog() {
		Dialog front = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Activity owner = d.getOwnerActivity();
			if (d.getWindow().getDecorView().isAttachedToWindow() && (owner == null || owner == top()))
				front = d;
		}
		return front;
	}

	private View root() {
		Dialog d = dialog();
		return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	/** Lets one frame pass on the main looper, then moves to started activities and back from finished ones. */
	private void settle() throws Exception {
		for (int n = 0; n < 20 && !mStack.isEmpty(); n++) {
			shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
			Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (it != null) {
				ActivityController<? extends Activity> old = mStack.get(mStack.size() - 1);
				old.pause();
				Class<?> cls = Class.forName(it.getComponent().getClassName());
				mStack.add(Robolectric.buildActivity(cls.asSubclass(Activity.class), it).setup());
				old.stop();
				continue;
			}
			boolean topGone = false;
			for (int i = mStack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = mStack.get(i);
				if (c.get().isFinishing()) {
					if (i == mStack.size() - 1) {
						c.pause().stop();
						topGone = true;
					}
					c.destroy();
					mStack.remove(i);
				}
			}
			if (!topGone) {
				draw();
				return;
			}
			if (!mStack.isEmpty())
				mStack.get(mStack.size() - 1).restart().resume();
		}
	}

	/** Lets ms pass, frame by frame, on the main looper's clock and in real time for the game's threads. */
	private void pass(long ms) throws Exception {
		long frame = ShadowChoreographer.getFrameDelay().toMillis();
		for (long t = 0; t < ms && !mStack.isEmpty(); t += frame) {
			long start = Instant.now().toEpochMilli(); // System's clocks read the looper's clock here
			settle();
			Thread.sleep(Math.max(0, frame - (Instant.now().toEpochMilli() - start)));
		}
	}

	private View find(String id) {
		View v = find(root(), id, null);
		if (v == null)
			throw new IllegalArgumentException("no visible view " + id);
		return v;
	}

	private View find(View v, String id, Class<?> kind) {
		if (!seen(v))
			return null;
		if (kind != null ? kind.isInstance(v) : id.equals(idName(v)))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), id, kind);
			if (f != null)
				return f;
		}
		return null;
	}

	/** A tap: touch down and up on the view, or a plain click when nothing takes the touch. */
	private void touch(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		if (v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)))
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		else
			v.performClick();
	}

	private void swipe(boolean left) throws Exception {
		View v = find(root(), null, CustomGroupViewCar.class);
		if (v == null)
			throw new IllegalArgumentException("no car carousel in front");
		long t = SystemClock.uptimeMillis();
		float w = v.getWidth(), y = v.getHeight() / 2f, x0 = left ? w * 0.8f : w * 0.2f, dx = (left ? -w : w) * 0.06f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + i * dx, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x0 + 10 * dx, y, 0));
		pass(600);
	}

	/** Draws the front windows as a screen would, which also moves scrolls and view animations on. */
	private Bitmap draw() {
		View a = top().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, a.getWidth()), Math.max(1, a.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		a.draw(c);
		Dialog d = dialog();
		if (d != null) {
			View v = d.getWindow().getDecorView();
			c.drawARGB(128, 0, 0, 0);
			c.translate((b.getWidth() - v.getWidth()) / 2f, (b.getHeight() - v.getHeight()) / 2f);
			v.draw(c);
		}
		return b;
	}

	private void shot(String file) throws Exception {
		Bitmap b = draw();
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file + " (" + b.getWidth() + "x" + b.getHeight() + ")");
	}

	private void print() throws Exception {
		if (mStack.isEmpty()) {
			System.out.println("== no activity left");
			return;
		}
		System.out.println("== " + top().getClass().getSimpleName());
		print(top().findViewById(android.R.id.content), "");
		Dialog d = dialog();
		if (d != null) {
			System.out.println("== dialog " + d.getClass().getSimpleName());
			print(d.findViewById(android.R.id.content), "");
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		Field text = ShadowToast.class.getDeclaredField("text");
		text.setAccessible(true);
		for (; mToasts < toasts.size(); mToasts++)
			System.out.println("toast: " + text.get(Shadow.extract(toasts.get(mToasts))));
	}

	/** Prints v and its visible children; a row of digit images as one number, repeats as "xN". */
	private void print(View v, String indent) {
		String line = line(v), sub = line != null ? indent + "  " : indent, pend = null;
		if (line != null)
			System.out.println(indent + line);
		int count = 0;
		for (int i = 0; v instanceof ViewGroup && i <= ((ViewGroup) v).getChildCount(); i++) {
			View c = ((ViewGroup) v).getChildAt(i);
			if (c != null && !seen(c))
				continue;
			String l = c == null || c instanceof ViewGroup ? null : line(c), n = l == null ? null : img(c);
			if (n != null && n.matches(".*num.*_\\d"))
				l = "number " + n.charAt(n.length() - 1);
			if (l != null && pend != null && l.startsWith("number ") && pend.startsWith("number ")) {
				pend += l.substring(7);
				continue;
			}
			if (l != null && l.equals(pend)) {
				count++;
				continue;
			}
			if (pend != null)
				System.out.println(sub + pend + (count > 1 ? " x" + count : ""));
			pend = l;
			count = 1;
			if (c instanceof ViewGroup)
				print(c, sub);
		}
	}

	/** Kind, id name, text and image of a view; null for a plain layout. */
	private String line(View v) {
		String id = idName(v), img = img(v);
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
		if (id == null && img == null && text == null && v instanceof ViewGroup)
			return null;
		return v.getClass().getSimpleName() + (id != null ? " #" + id : "")
				+ (text != null ? " \"" + text.toString().replace('\n', ' ') + "\"" : "")
				+ (img != null ? " [" + img + "]" : "");
	}

	/** Shown and at least partly inside the window. */
	private boolean seen(View v) {
		return v.getVisibility() == View.VISIBLE && v.getGlobalVisibleRect(new Rect());
	}

	private String idName(View v) {
		try {
			return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/** The drawable's resource name: the view's image if it has one, else its background. */
	private String img(View v) {
		Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
		return name(d != null ? d : v.getBackground());
	}

	private String name(Drawable d) {
		if (d == null || d instanceof ColorDrawable)
			return null;
		for (Drawable x : new Drawable[] { d, d.getCurrent() }) {
			Object s = x == null ? null : Shadow.extract(x);
			int id = s instanceof ShadowDrawable ? ((ShadowDrawable) s).getCreatedFromResId() : 0;
			if (id != 0)
				return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
		}
		return "image";
	}

	/** What a screen gives a SurfaceView (the race's countdown): a surface once attached, one to draw on. */
	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {
		private final FakeSurfaceHolder mHolder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(Bitmap.createBitmap(Math.max(1, realView.getWidth()), Math.max(1, realView.getHeight()),
						Bitmap.Config.ARGB_8888));
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return mHolder;
		}

		@Override
		@Implementation
		protected void onAttachedToWindow() {
			for (SurfaceHolder.Callback c : new ArrayList<>(mHolder.getCallbacks()))
				if (!(realView instanceof GLSurfaceView))
					c.surfaceCreated(mHolder);
		}
	}

	/** The engine's GLSurfaceView has no renderer: as Robolectric's own shadow, no GL thread to pause or resume. */
	@Implements(GLSurfaceView.class)
	public static class GlSurface extends Surface {
		@Implementation
		protected void onPause() {
		}

		@Implementation
		protected void onResume() {
		}
	}
}
