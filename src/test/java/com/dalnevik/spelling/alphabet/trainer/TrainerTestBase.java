/*
 * Shared harness for the trainer tests. Before each test it copies the tables, lang and docs
 * folders from the project root into the current directory and deletes the settings file; after
 * each test it disposes every window. Tests read private fields and call private methods by
 * reflection, and run UI work on the event thread with onEdt. A watcher thread in answer presses
 * the buttons of modal dialogs, so any action that opens one must go through answer or it blocks.
 * Each wait or poll gives up after ten seconds.
 */
package com.dalnevik.spelling.alphabet.trainer;

import com.dalnevik.utils.internatialization.Translator;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.stream.Stream;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs the trainer as main does, in a working directory (target/run) that holds fresh copies of
 * the project's tables/, lang/ and docs/, and answers its modal dialogs.
 */
public abstract class TrainerTestBase {
	/**
	 * The default ../.. assumes the working directory sits two levels below the project root.
	 */
	protected static final Path ROOT = Paths.get(System.getProperty("project.root", "../.."));
	/**
	 * The trainer's relative paths, such as ./tables, resolve against this directory.
	 */
	protected static final Path WORK = Paths.get("").toAbsolutePath();

	@Before
	public void copyProgramFiles() throws IOException {
		for (String folder : new String[] {"tables", "lang", "docs"}) {
			delete(WORK.resolve(folder));
			// Files.walk lists a directory before its contents, so Files.copy creates each
			// directory before any files are copied into it.
			try (Stream<Path> files = Files.walk(ROOT.resolve(folder))) {
				for (Path p : (Iterable<Path>) files::iterator) {
					Files.copy(p, WORK.resolve(folder).resolve(ROOT.resolve(folder).relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// Removing the settings makes every start use the defaults.
		deleteSettings();
		// a new JVM starts with no active language
		Translator.setLanguage(null);
	}

	@After
	public void closeWindows() throws Exception {
		// Windows are disposed on the event thread so the next test starts with none showing.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		deleteSettings();
	}

	private static void deleteSettings() {
		File settings = WORK.resolve("settings.properties").toFile();
		// Making the file writable first lets the delete succeed even if it was left read-only.
		// For a missing file both calls just return false.
		settings.setWritable(true);
		settings.delete();
	}

	protected static void delete(Path path) throws IOException {
		if (Files.exists(path)) {
			try (Stream<Path> files = Files.walk(path)) {
				// Reverse path order puts children before their parent, so each directory is
				// already empty when its turn comes.
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	protected static void write(String relativePath, String text) throws IOException {
		Files.write(WORK.resolve(relativePath), text.getBytes(StandardCharsets.UTF_8));
	}

	protected static String read(String relativePath) throws IOException {
		return new String(Files.readAllBytes(WORK.resolve(relativePath)), StandardCharsets.UTF_8);
	}

	/** Creates the trainer on the event thread, as main does. */
	protected static SpellingAlphabetTrainer start() throws Exception {
		final SpellingAlphabetTrainer[] trainer = new SpellingAlphabetTrainer[1];
		// Running the constructor through answer with no steps puts it on the event thread. Any
		// dialog opened at start-up would stay open and block.
		answer(() -> trainer[0] = new SpellingAlphabetTrainer());
		return trainer[0];
	}

	/** Reads a field of the trainer. */
	@SuppressWarnings("unchecked")
	protected static <T> T get(Object target, String fieldName) {
		try {
			// Only fields declared by SpellingAlphabetTrainer are looked up, so a field inherited
			// from a superclass is not found.
			Field f = SpellingAlphabetTrainer.class.getDeclaredField(fieldName);
			f.setAccessible(true);
			return (T) f.get(target);
		} catch (ReflectiveOperationException ex) {
			throw new RuntimeException(ex);
		}
	}

	/** Reads a spell table file the way the trainer does. */
	protected static Properties load(String path) throws IOException {
		Properties props = new Properties();
		// Reads with UTF-8, the same encoding SpellTableModel uses to load and save.
		try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			props.load(reader);
		}
		return props;
	}

	/** Calls a method of the trainer on the event thread. */
	protected static Object call(final Object target, String methodName, final Object... args) {
		for (final Method m : SpellingAlphabetTrainer.class.getDeclaredMethods()) {
			// Methods are matched by name and argument count only, so when overloads share a
			// count, whichever getDeclaredMethods lists first is called.
			if (m.getName().equals(methodName) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				final Object[] result = new Object[1];
				onEdt(() -> {
					try {
						result[0] = m.invoke(target, args);
					} catch (IllegalAccessException | InvocationTargetException ex) {
						// The cause is unwrapped so the test sees the trainer's own exception
						// instead of the reflection wrapper.
						throw new RuntimeException(ex.getCause() != null ? ex.getCause() : ex);
					}
				});
				return result[0];
			}
		}
		throw new IllegalArgumentException(methodName);
	}

	protected static void onEdt(Runnable action) {
		// invokeAndWait throws if called on the event thread, so there the action simply runs
		// directly.
		if (SwingUtilities.isEventDispatchThread()) {
			action.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (InvocationTargetException ex) {
			// A RuntimeException from the action is rethrown as it is, and any other cause is
			// wrapped.
			if (ex.getCause() instanceof RuntimeException) {
				throw (RuntimeException) ex.getCause();
			}
			throw new RuntimeException(ex.getCause());
		} catch (InterruptedException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Runs the action on the event thread and answers the modal dialogs it shows, one step each: a
	 * step is the button to press, or "button|text" to type the text first, or "x" to close the
	 * dialog's window. A colour chooser step is "OK|r,g,b". Returns the dialogs' messages (a colour chooser's title) in order; fails when
	 * fewer dialogs come than steps.
	 */
	protected static List<String> answer(Runnable action, final String... steps) throws Exception {
		final List<String> messages = new ArrayList<String>();
		final List<JDialog> answered = new ArrayList<JDialog>();
		// The watcher polls every 50 ms for new dialogs, because the action blocks the event
		// thread while a modal dialog is open.
		Thread watcher = new Thread(() -> {
			long end = System.currentTimeMillis() + 10000;
			while (answered.size() < steps.length && System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					// Each dialog is answered only once. Dialogs with neither an option pane nor a
					// colour chooser are ignored.
					if (w instanceof JDialog && w.isShowing() && !answered.contains(w)) {
						JOptionPane pane = find((JDialog) w, JOptionPane.class);
						JColorChooser chooser = find((JDialog) w, JColorChooser.class);
						if (pane != null || chooser != null) {
							answered.add((JDialog) w);
							// The step used is the count of dialogs answered so far, so steps
							// apply in the order dialogs appear. The split limit of 2 keeps any
							// further | inside the text.
							String[] step = steps[answered.size() - 1].split("\\|", 2);
							messages.add(pane != null ? String.valueOf(pane.getMessage()) : ((JDialog) w).getTitle());
							// The watcher only schedules the answer; setting the colour or text
							// and pressing the button happen on the event thread.
							SwingUtilities.invokeLater(() -> {
								if (step.length > 1 && chooser != null) {
									String[] rgb = step[1].split(",");
									// For example, OK|0,0,255 sets blue on the chooser before OK
									// is pressed.
									chooser.setColor(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
								} else if (step.length > 1) {
									find((JDialog) w, JTextField.class).setText(step[1]);
								}
								// x sends WINDOW_CLOSING, as the close button in the title bar
								// would.
								if ("x".equals(step[0])) {
									w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
								} else {
									button((JDialog) w, step[0]).doClick();
								}
							});
						}
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
					return;
				}
			}
		});
		watcher.start();
		try {
			// The action runs on the event thread, and a modal dialog holds it until the watcher
			// answers that dialog.
			onEdt(action);
		} finally {
			// The join is bounded, so a dialog the watcher never sees cannot hang the test.
			watcher.join(10000);
		}
		// Fewer dialogs than steps fails here; more dialogs than steps would leave the extra ones
		// unanswered.
		assertEquals("dialogs answered", steps.length, messages.size());
		return messages;
	}

	/**
	 * Runs the action with System.exit trapped, answering its dialogs, and fails unless it exits
	 * with status 0. Returns the dialogs' messages.
	 */
	protected static List<String> runUntilExit(final Runnable action, String... steps) throws Exception {
		final boolean[] exited = new boolean[1];
		// This security manager allows everything but turns System.exit into an exception, after
		// checking that the status is 0.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				assertEquals(0, status);
				throw new SecurityException("exit");
			}
		});
		try {
			return answer(() -> {
				try {
					action.run();
				} catch (SecurityException ex) {
					// Only the trap's own exception, recognised by its message, counts as the
					// exit.
					exited[0] = "exit".equals(ex.getMessage());
				}
			}, steps);
		} finally {
			// The manager is removed in finally so later tests run without it, even when the
			// action fails.
			System.setSecurityManager(null);
			assertTrue("System.exit called", exited[0]);
		}
	}

	/** Waits up to ten seconds for the condition, checked on the event thread. */
	protected static void waitFor(final Callable<Boolean> condition) throws Exception {
		final boolean[] met = new boolean[1];
		// The condition is checked every 50 ms, each time on the event thread, until it holds or
		// ten seconds pass.
		for (long end = System.currentTimeMillis() + 10000; !met[0] && System.currentTimeMillis() < end; Thread.sleep(50)) {
			onEdt(() -> {
				try {
					met[0] = condition.call();
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			});
		}
		assertTrue("condition met in time", met[0]);
	}

	/**
	 * Depth-first search that returns the first button at any depth whose text equals text, or
	 * null if there is none.
	 */
	protected static AbstractButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton b = button((Container) c, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first search that returns the first component of the given type at any depth, or null
	 * if there is none.
	 */
	protected static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
