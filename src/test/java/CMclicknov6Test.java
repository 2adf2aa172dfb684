import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import processing.core.PApplet;
import processing.event.MouseEvent;

/**
 * Starts the real sketch once, under a display (Xvfb), and reads its state on its own thread.
 * The tests run in order along its frame counter t: the click comes before the idle refill at
 * t=300, and the clicked paragraph is followed until its slot is used again.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CMclicknov6Test {
	static CMclicknov6 sketch;
	static CMclicknov6.motionPattern clicked; //paragraph clicked in the click test, in slot 0
	static float clickedBorn; //its firstt when clicked

	/** Registered as the sketch's "draw" method: runs the tests' jobs inside its frames. */
	public static class Hook {
		final ConcurrentLinkedQueue<Runnable> jobs = new ConcurrentLinkedQueue<>();
		public void draw() {
			for (Runnable r; (r = jobs.poll()) != null;) r.run();
		}
	}
	static final Hook hook = new Hook();

	static <T> T onSketch(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<>(job);
		hook.jobs.add(task);
		try {
			return task.get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw e;
		}
	}

	/** Checks the condition once a frame; returns the frame counter t at which it held. */
	static float waitFor(String what, Callable<Boolean> cond) throws Exception {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(120);
		while (System.nanoTime() < end) {
			Float t = onSketch(() -> cond.call() ? sketch.t : null);
			if (t != null) return t;
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static Object get(Object o, String field) {
		try {
			return o.getClass().getDeclaredField(field).get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static CMclicknov6.particle[] words(Object paragraph) {
		return Arrays.copyOf((CMclicknov6.particle[]) get(paragraph, "palavras"), (int) get(paragraph, "wcount"));
	}

	/** The paragraphs in the slots now; called on the sketch's thread. */
	static Set<Object> paragraphs() {
		return new HashSet<>(Arrays.asList((Object[]) sketch.patterns));
	}

	static CMclicknov6.motionPattern[] managers(CMclicknov6.entry e) {
		return new CMclicknov6.motionPattern[] { sketch.new mgrSheet(e, 0, 0, 10000, 0, 0),
			sketch.new mgrCircle(e, 0, 0, 10000, 0, 0), sketch.new mgrDisperse(e, 0, 0, 10000, 0, 0) };
	}

	@BeforeAll
	static void start() throws Exception {
		sketch = new CMclicknov6();
		sketch.registerMethod("draw", hook);
		PApplet.runSketch(new String[] { "CMclicknov6" }, sketch);
		onSketch(() -> { sketch.frameRate(60); return null; });
	}

	@Test @Order(1)
	void startLoadsEveryEntryAndFontAndShowsOnlyKeywordWords() throws Exception {
		waitFor("the first three paragraphs", () -> sketch.t >= 3);
		onSketch(() -> {
			int pairs = 0;
			for (int i = 1; i <= 5; i++) pairs += sketch.loadStrings("Writer" + i + ".txt").length / 2;
			assertEquals(pairs, sketch.numEntries);
			for (int i = 0; i < 5; i++) assertTrue(sketch.fontes[i].getGlyphCount() > 0, "font " + i);
			for (int i = 0; i < 3; i++) {
				for (CMclicknov6.particle w : words(sketch.patterns[i])) {
					assertEquals(w.primacy, sketch.alpha(w.cor) > 0, "visibility of " + w.txt);
				}
			}
			return null;
		});
	}

	@Test @Order(2)
	void clickOnKeywordWordQueuesItsEntriesAndEnlargesTheWord() throws Exception {
		// checkClick looks at slots in order, so slot 0's first keyword word wins
		CMclicknov6.particle w = onSketch(() -> {
			clicked = sketch.patterns[0];
			clickedBorn = (float) get(clicked, "firstt");
			return words(clicked)[((int[]) get(clicked, "prim"))[0]];
		});
		String word = w.txt;
		Set<Object> before = onSketch(CMclicknov6Test::paragraphs);
		float pressed = onSketch(() -> sketch.t);
		sketch.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, (int) w.scrX, (int) w.scrY, PApplet.LEFT, 1));
		waitFor("the click on " + word, () -> sketch.newWord.equals(word));
		assertTrue(onSketch(() -> (boolean) get(clicked, "appears")));

		assertTrue(waitFor("currKeys[0]", () -> sketch.currKeys[0].equals(word)) - pressed <= 20);
		onSketch(() -> {
			List<Integer> expected = new ArrayList<>();
			for (int i = 0; i < sketch.numEntries; i++) if (sketch.entries[i].isKey(word)) expected.add(i);
			assertTrue(expected.size() > 1);
			for (int k = 0; k < expected.size(); k++) assertEquals(expected.get(k), sketch.queue[k]);
			return null;
		});
		waitFor("a queued paragraph", () -> !before.containsAll(paragraphs()));
		onSketch(() -> {
			for (Object p : sketch.patterns) {
				if (p == null || before.contains(p)) continue;
				int plain = -1, key = -1;
				for (CMclicknov6.particle q : words(p)) {
					if (q.txt.toLowerCase().contains(word)) key = q.fontS;
					else plain = q.fontS;
				}
				assertEquals(plain + 2, key, "size of " + word);
			}
			return null;
		});

		// a press on empty background: no word, nothing changes
		int x = 5, y = sketch.height - 5;
		Set<Object> shown = onSketch(CMclicknov6Test::paragraphs);
		String none = onSketch(() -> sketch.checkClick(x, y));
		sketch.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, x, y, PApplet.LEFT, 1));
		float t0 = onSketch(() -> sketch.t);
		waitFor("two frames", () -> sketch.t >= t0 + 2);
		assertEquals("", none);
		onSketch(() -> {
			assertEquals(word, sketch.newWord);
			for (Object p : shown) if (p != null && p != clicked) assertFalse((boolean) get(p, "appears"));
			return null;
		});
	}

	@Test @Order(3)
	void idleRefillCreatesTheEntriesItPicked() throws Exception {
		// the refill picks from all entries but the last, which, left in the queue's slots, must not come back
		waitFor("the click's queue to empty", () -> sketch.sQ == 0);
		Set<Object> before = onSketch(() -> {
			assertTrue(sketch.t < 290, "too late for the refill at t=300");
			sketch.queue[0] = sketch.queue[1] = --sketch.numEntries;
			return paragraphs();
		});
		waitFor("the refill at t=300", () -> sketch.t >= 303);
		onSketch(() -> {
			int made = 0, last = sketch.numEntries++;
			for (CMclicknov6.motionPattern p : sketch.patterns) {
				if (p == null || before.contains(p)) continue;
				made++;
				assertNotEquals(last, p.getID());
			}
			assertEquals(2, made);
			return null;
		});
	}

	@Test @Order(4)
	void wordsFadeAndDarkenAndYouIsKeyOnlyAfterAfter() throws Exception {
		onSketch(() -> {
			CMclicknov6.particle w = sketch.new particle(0, 0, "word", 0, 14);
			w.cor = sketch.color(0);
			w.lighten();
			assertTrue(sketch.red(w.cor) > 25 && !w.faded); //from dark it jumps to 21, then adds 5
			for (int i = 0; i < 30 && !w.faded; i++) {
				boolean bright = sketch.brightness(w.cor) >= 90;
				w.lighten();
				assertEquals(bright, w.faded, "lighten call " + (i + 2));
			}
			assertTrue(w.faded);
			sketch.colorMode(PApplet.RGB, 100);
			w.cor = sketch.color(99, 99, 99);
			for (int i = 0; i < 200; i++) {
				boolean dark = sketch.blue(w.cor) < 10;
				assertEquals(dark, w.darken());
				if (dark) break;
			}
			assertTrue(sketch.blue(w.cor) < 10);

			for (Object p : managers(sketch.new entry("you", "you said after you left you", 0))) {
				assertEquals(1, get(p, "numPrim"), p.getClass().getSimpleName());
				assertEquals(3, ((int[]) get(p, "prim"))[0]);
			}
			// the key inside more than twenty words: each is a keyword word
			for (Object p : managers(sketch.new entry("rain", "rain ".repeat(20) + "raindrops", 0))) {
				assertEquals(21, get(p, "numPrim"), p.getClass().getSimpleName());
			}
			return null;
		});
	}

	@Test @Order(5)
	void readPairsKeywordAndTextLines() {
		CMclicknov6 s = new CMclicknov6();
		s.sketchPath(); //lets a sketch that is not running load files
		s.read("texts-format.txt", 2);
		assertEquals(2, s.numEntries);
		assertEquals("Raindrops fall on the clouds.", s.entries[0].texto);
		assertEquals("Sun all day.", s.entries[1].texto);
		assertEquals(2, s.entries[1].author);
		assertTrue(s.entries[0].isKey("RAINDROPS,"));
		assertTrue(s.entries[0].isKey("clouds."));
		assertFalse(s.entries[0].isKey("fall"));
	}

	@Test @Order(6)
	void clickedParagraphMovesAfter300FramesThenFadesAndFreesItsSlot() throws Exception {
		onSketch(() -> { // a paragraph of one word, or of none, fades too
			for (String text : new String[] { "dew", "" }) {
				for (CMclicknov6.motionPattern p : managers(sketch.new entry("sun", text, 0))) {
					for (int i = 0; i < 40 && !p.isFaded(); i++) p.fade();
					assertTrue(p.isFaded(), p.getClass().getSimpleName() + " of \"" + text + "\"");
				}
			}
			return null;
		});
		float started = waitFor("motion", () -> (boolean) get(clicked, "motion"));
		assertTrue(started - clickedBorn > 300);
		float[] at = onSketch(() -> new float[] { words(clicked)[0].x, words(clicked)[0].y });
		waitFor("the words to move", () -> words(clicked)[0].x != at[0] || words(clicked)[0].y != at[1]);
		assertTrue(waitFor("the fade", () -> clicked.isFaded()) - started > 600);
		waitFor("slot 0 to be used again", () -> sketch.patterns[0] != clicked);
	}
}
