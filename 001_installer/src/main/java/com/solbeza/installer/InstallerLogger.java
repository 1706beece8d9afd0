package com.solbeza.installer;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** Simple logger that writes output to the console, or to a Swing window when no console is attached. */
public class InstallerLogger {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final List<String> history = new ArrayList<>();
    /**
     * Decided once per instance. With a console, output is plain text. With neither a console nor
     * a display, lines are kept only in history.
     */
    private final boolean haveConsole = System.console() != null;
    private final boolean useGui = !haveConsole && !GraphicsEnvironment.isHeadless();

    private volatile JFrame frame;
    private volatile JTextArea guiOutput;

    public InstallerLogger() {
        if (useGui) {
            initGui();
        }
    }

    public void info(String message) {
        log("INFO", message, false);
    }

    public void warn(String message) {
        log("WARN", message, false);
    }

    public void error(String message) {
        log("ERROR", message, true);
    }

    public void debug(String message) {
        log("DEBUG", message, false);
    }

    public void success(String message) {
        log("SUCCESS", message, false);
    }

    /**
     * Every line is kept in history, which the summary dialog shows. Only ERROR goes to stderr.
     */
    private void log(String level, String message, boolean stderr) {
        String line = String.format("[%s] [%s] %s", TIME.format(LocalDateTime.now()), level, message);
        synchronized (history) {
            history.add(line);
        }
        if (haveConsole) {
            if (stderr) {
                System.err.println(line);
            } else {
                System.out.println(line);
            }
        }
        appendToGui(line);
    }

    public void showSummary(boolean ok) {
        if (useGui) {
            String title = ok ? "Solbeza installer finished" : "Solbeza installer failed";
            int type = ok ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE;
            StringBuilder body = new StringBuilder();
            synchronized (history) {
                for (String entry : history) {
                    body.append(entry).append('\n');
                }
            }
            // Shown on the event thread behind any pending appends, with the log window as the
            // dialog's parent. Waits until the user closes it, so a failed run exits only then.
            try {
                SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(frame, body.toString(), title, type));
            } catch (InterruptedException | InvocationTargetException e) {
                // The dialog could not be shown; the exit code still tells the outcome.
            }
            return;
        }

        if (!haveConsole && !GraphicsEnvironment.isHeadless()) {
            StringBuilder body = new StringBuilder();
            synchronized (history) {
                for (String entry : history) {
                    body.append(entry).append('\n');
                }
            }
            JOptionPane.showMessageDialog(null, body.toString(), ok ? "Solbeza installer finished" : "Solbeza installer failed",
                ok ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initGui() {
        // Built on the event thread, and closing the window ends the whole process. Queued before
        // any line is logged, so every append queued by appendToGui runs after it, in order.
        SwingUtilities.invokeLater(() -> {
            JTextArea area = new JTextArea(18, 72);
            area.setEditable(false);
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            JFrame window = new JFrame("Solbeza Installer");
            window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            window.setLayout(new BorderLayout());
            window.add(new JScrollPane(area), BorderLayout.CENTER);
            window.pack();
            window.setLocationByPlatform(true);
            window.setVisible(true);
            guiOutput = area;
            frame = window;
        });
    }

    private void appendToGui(String line) {
        if (!useGui) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            JTextArea area = guiOutput;
            if (area == null) {
                return;
            }
            area.append(line + "\n");
            area.setCaretPosition(area.getDocument().getLength());
        });
    }
}
