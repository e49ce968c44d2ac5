/*
 * Drives the app inside Robolectric as an interactive session. Each command read from standard
 * input acts on the front dialog or activity. The paused main-looper clock then advances frame by
 * frame, and a text dump of the visible views is printed. The class keeps its own stack of
 * activity controllers: settle pushes one when an activity start is recorded and destroys those
 * that finish. Views are found by resource entry name among visible views only, and a front dialog
 * takes precedence. Two shadows give SurfaceViews a surface and canvas so the game's drawing code
 * can run.
 */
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

import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.view2d.selectcar.CustomGroupViewCar;

import org.junit.Test;
import org.junit.runner.RunWith;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/** Not a test (play.sh runs it): plays the game by typed commands, printing the screen after each. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", sdk = 35, shadows = { Play.Surface.class, Play.GlSurface.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	// Controllers are kept in start order, and the last one is the front activity; the session
	// ends when the list is empty.
	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
	// Holds the toast count already reported, so print shows a toast only if it appeared since the
	// previous command.
	private int mToasts;

	@Test
	public void play() throws Exception {
		ShadowChoreographer.setPaused(true); // the clock moves only by wait and frames
		// setup takes the activity through create, start, postCreate, resume and visible, so the
		// first screen is ready before any command.
		mStack.add(Robolectric.buildActivity(MainActivity.class).setup());
		// The first pass runs show, which prints the opening screen before any input is read.
		String line = "show";
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		do {
			// Inside a do-while, continue jumps to the condition, which reads the next line.
			if (line.trim().isEmpty())
				continue;
			System.out.println("> " + line.trim());
			// A failing command prints its error, but the session goes on and the screen is still
			// printed.
			try {
				run(line.trim().split("\\s+", 2));
				pass(30); // two frames: one runs a click, one lays out what it opened
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("error: " + e);
			}
			print();
		} while (!mStack.isEmpty() && (line = in.readLine()) != null);
	}

	private void run(String[] c) throws Exception {
		// Only the first run of whitespace splits the line, so the argument may contain spaces, as
		// type and select need.
		String arg = c.length > 1 ? c[1] : "";
		// The front dialog is looked up before the command runs, so back and button act on what
		// was in front beforehand.
		Dialog d = dialog();
		switch (c[0]) {
		case "click": touch(find(arg)); break;
		// -1, -2 and -3 are the platform values of BUTTON_POSITIVE, BUTTON_NEGATIVE and
		// BUTTON_NEUTRAL; any argument not starting with pos or neg picks neutral.
		case "button": ((AlertDialog) d).getButton(arg.startsWith("pos") ? -1 : arg.startsWith("neg") ? -2 : -3).performClick(); break;
		// Types into the first visible EditText found depth-first, whatever its id.
		case "type": ((EditText) find(root(), null, EditText.class)).setText(arg); break;
		// The argument is an id and a position, such as "ID 3".
		case "select": ((AdapterView<?>) find(arg.split(" ")[0])).setSelection(Integer.parseInt(arg.split(" ")[1])); break;
		case "swipe": swipe(arg.equals("left")); break;
		case "back":
			// Back goes to the front dialog if there is one, otherwise to the front activity. Both
			// down and up are sent, as a real key press does.
			Window.Callback w = d != null ? d : top();
			w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "wait": pass(Long.parseLong(arg)); break;
		case "shot": shot(arg); break;
		case "show": break;
		default: System.out.println("commands: click ID, button positive|negative|neutral, type TEXT, select ID N, "
				+ "swipe left|right, back, wait MS, show, shot FILE.png");
		}
	}

	private Activity top() {
		return mStack.get(mStack.size() - 1).get();
	}

	/** The dialog in front of the front activity: shown and its window still there. */
	private Dialog dialog() {
		// A later dialog in the list replaces an earlier one, so the last one that is still
		// attached and owned by the front activity, or by none, counts as front.
		Dialog front = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.getWindow().getDecorView().isAttachedToWindow() && (d.getOwnerActivity() == null || d.getOwnerActivity() == top()))
				front = d;
		return front;
	}

	private View root() {
		// Searches and typing act only within the front window.
		return (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView();
	}

	/** One frame on the main looper, then on to a started activity or back from finished ones. */
	private void settle() throws Exception {
		// At most 20 steps, so a chain of starts and finishes settles without looping forever.
		for (int n = 0; n < 20 && !mStack.isEmpty(); n++) {
			// Moving the paused clock one frame runs queued messages and frame callbacks.
			shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
			// Each recorded start is consumed once, and the new activity is built from that same
			// intent so its extras arrive.
			Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			ActivityController<? extends Activity> old = mStack.get(mStack.size() - 1);
			if (it != null) {
				// The old activity pauses, the new one comes up, and then the old one stops.
				old.pause();
				mStack.add(Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup());
				old.stop();
				// Looping again lets the new activity run a frame, during which it may start or
				// finish another.
				continue;
			}
			// Finishing activities are destroyed from the top down. The front one is still
			// resumed, so it is paused and stopped first; those below are already stopped.
			for (int i = mStack.size() - 1; i >= 0; i--)
				if (mStack.get(i).get().isFinishing())
					(mStack.get(i) == old ? old.pause().stop() : mStack.get(i)).destroy();
			mStack.removeIf(c -> c.get().isFinishing());
			// If the front activity survived, one frame is drawn as a screen would and settling
			// ends.
			if (mStack.contains(old)) {
				draw();
				return;
			}
			if (!mStack.isEmpty())
				mStack.get(mStack.size() - 1).restart().resume();
		}
	}

	/** Lets ms pass frame by frame, on the looper's clock and in real time for the game's threads. */
	private void pass(long ms) throws Exception {
		// One step per frame delay: with a 15 ms frame, 30 ms takes two steps.
		long frame = ShadowChoreographer.getFrameDelay().toMillis();
		for (long t = 0; t < ms && !mStack.isEmpty(); t += frame) {
			long start = Instant.now().toEpochMilli(); // System's clocks read the looper's clock here
			settle();
			// Sleeping out the rest of the frame in real time keeps threads that sleep on wall
			// time in step; a slow frame sleeps 0.
			Thread.sleep(Math.max(0, frame - (Instant.now().toEpochMilli() - start)));
		}
	}

	private View find(String id) {
		// Only visible views count, so an id that is hidden or scrolled out of view throws.
		View v = find(root(), id, null);
		if (v == null)
			throw new IllegalArgumentException("no visible view " + id);
		return v;
	}

	private View find(View v, String id, Class<?> kind) {
		// A view that is not seen prunes its whole subtree.
		if (!seen(v))
			return null;
		// When kind is given it matches by class and id may be null; otherwise it matches the
		// resource entry name. The search is depth-first and the first match wins.
		if (kind != null ? kind.isInstance(v) : id.equals(idName(v)))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), id, kind);
			if (f != null)
				return f;
		}
		return null;
	}

	/** A tap: touch down and up, or a plain click when nothing takes the touch. */
	private void touch(View v) {
		// Events use the looper's uptime clock, the same clock views read.
		long t = SystemClock.uptimeMillis();
		// Touches at the view's centre in its own coordinates. If down is not consumed, no up is
		// sent and performClick runs instead.
		if (v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0)))
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		else
			v.performClick();
	}

	private void swipe(boolean left) throws Exception {
		View v = find(root(), null, CustomGroupViewCar.class);
		if (v == null)
			throw new IllegalArgumentException("no car carousel in front");
		long t = SystemClock.uptimeMillis();
		// A left swipe starts at 80% of the width and moves 6% per step for ten steps, 60% in all,
		// ending at 20%. That is well past half a page, with 10 ms between moves.
		float x = v.getWidth() * (left ? 0.8f : 0.2f), dx = v.getWidth() * (left ? -0.06f : 0.06f), y = v.getHeight() / 2f;
		// Step 0 is down, steps 1 to 10 are moves, and step 11 is up at the last move's position.
		for (int i = 0; i <= 11; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x + Math.min(i, 10) * dx, y, 0));
		// This leaves time for the snap, which lasts as many milliseconds as the pixels it still
		// has to travel.
		pass(600);
	}

	/** Draws the front windows as a screen's frame does, which moves scrolls and view animations on. */
	private Bitmap draw() {
		View a = top().getWindow().getDecorView();
		// The bitmap is at least 1x1, so a window not yet laid out still draws.
		Bitmap b = Bitmap.createBitmap(Math.max(1, a.getWidth()), Math.max(1, a.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		draw(a, c);
		if (dialog() != null) {
			View v = dialog().getWindow().getDecorView();
			// A dialog is drawn over a half-transparent black shade, centred on the activity.
			c.drawARGB(128, 0, 0, 0);
			c.translate((b.getWidth() - v.getWidth()) / 2f, (b.getHeight() - v.getHeight()) / 2f);
			draw(v, c);
		}
		return b;
	}

	/** Animations run on the window's drawing time: set it to the looper's clock first. */
	private void draw(View root, Canvas c) {
		// mAttachInfo is a hidden field; a view that is not attached has none, and then the
		// drawing time is left as it is.
		Object info = ReflectionHelpers.getField(root, "mAttachInfo");
		if (info != null)
			ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis());
		root.draw(c);
	}

	private void shot(String file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value is ignored.
			draw().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file);
	}

	private void print() {
		if (mStack.isEmpty()) {
			System.out.println("== no activity left");
			return;
		}
		System.out.println("== " + top().getClass().getSimpleName());
		// The dump starts at the content view, which leaves out the window's decor.
		print(top().findViewById(android.R.id.content), "");
		if (dialog() != null) {
			System.out.println("== dialog " + dialog().getClass().getSimpleName());
			print(dialog().findViewById(android.R.id.content), "");
		}
		if (ShadowToast.shownToastCount() > mToasts)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		mToasts = ShadowToast.shownToastCount();
	}

	/** Prints v and its visible children; a row of digit images as one number, repeats as "xN". */
	private void print(View v, String indent) {
		// pend holds the last leaf line not yet printed, so equal neighbours collapse and digit
		// images join. A view with its own line gives its children a deeper indent.
		String line = line(v), sub = line != null ? indent + "  " : indent, pend = null;
		if (line != null)
			System.out.println(indent + line);
		int count = 0;
		// The loop runs one index past the last child, where getChildAt returns null; that flushes
		// the pending line.
		for (int i = 0; v instanceof ViewGroup && i <= ((ViewGroup) v).getChildCount(); i++) {
			View c = ((ViewGroup) v).getChildAt(i);
			if (c != null && !seen(c))
				continue;
			// A child layout gives no leaf line: it flushes the pending line and is then printed
			// recursively.
			String l = c == null || c instanceof ViewGroup ? null : line(c), n = l == null ? null : img(c);
			// An image whose resource name contains num and ends in an underscore and one digit
			// prints as that digit.
			if (n != null && n.matches(".*num.*_\\d"))
				l = "number " + n.charAt(n.length() - 1);
			// Neighbouring digits are joined, so images 3, 0 and 5 print as number 305.
			if (l != null && pend != null && l.startsWith("number ") && pend.startsWith("number ")) {
				pend += l.substring(7);
				continue;
			}
			// Identical neighbours are counted and printed once with xN.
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
		// A layout with nothing to show returns null and adds no indent level.
		if (id == null && img == null && text == null && v instanceof ViewGroup)
			return null;
		return v.getClass().getSimpleName() + (id != null ? " #" + id : "")
				+ (v instanceof AdapterView ? " selected " + ((AdapterView<?>) v).getSelectedItemPosition() : "")
				+ (text != null ? " \"" + text.toString().replace('\n', ' ') + "\"" : "") + (img != null ? " [" + img + "]" : "");
	}

	/** Shown and at least partly inside the window. */
	private boolean seen(View v) {
		// getGlobalVisibleRect is false when the view is clipped away entirely, such as a carousel
		// page scrolled off screen.
		return v.getVisibility() == View.VISIBLE && v.getGlobalVisibleRect(new Rect());
	}

	private String idName(View v) {
		try {
			// An id with no resource entry, such as a generated one, gives null.
			return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/** The drawable resource name of the view's image, else of its background; "image" if it has none. */
	private String img(View v) {
		// The image takes precedence over the background, and a plain colour counts as no image.
		Drawable d = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? ((ImageView) v).getDrawable() : v.getBackground();
		if (d == null || d instanceof ColorDrawable)
			return null;
		Object s = Shadow.extract(d);
		// Only a drawable Robolectric created from a resource knows its id; any other prints as
		// image.
		int id = s instanceof ShadowDrawable ? ((ShadowDrawable) s).getCreatedFromResId() : 0;
		return id != 0 ? v.getResources().getResourceEntryName(id) : "image";
	}

	/** What a screen gives a SurfaceView (the race's countdown): a surface once attached, and a canvas. */
	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {
		/**
		 * Every lockCanvas gets a fresh bitmap the size of the view, so drawing works but nothing
		 * drawn is kept.
		 */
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
			// Iterating over a copy lets a callback add or remove callbacks safely. Callbacks of a
			// GLSurfaceView are skipped, so it never gets a surface.
			for (SurfaceHolder.Callback c : new ArrayList<>(mHolder.getCallbacks()))
				if (!(realView instanceof GLSurfaceView))
					c.surfaceCreated(mHolder);
		}
	}

	/** GLSurfaceView needs a shadow of this kind too; it gets no surface (the engine gives it no renderer). */
	@Implements(GLSurfaceView.class)
	public static class GlSurface extends Surface {
	}
}
