/*
 * Builds the heading strip of the application window: a bold centred HTML title, the active
 * session's practice name at the bottom left and the current date at the bottom right, over a
 * diagonal gradient painted from the look and feel colours "tertiary" and "secondary". A Scheduler
 * task keeps the date current, while the practice name is read only at construction and again on
 * refresh().
 */
package za.co.galdafen.oaf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import za.co.galdafen.core.practice.Practice;
import za.co.galdafen.oaf.components.MinSizeLabel;
import za.co.galdafen.oaf.session.SessionManager;
import za.co.galdafen.services.ScheduledTask;
import za.co.galdafen.services.Scheduler;
import za.co.galdafen.session.ClientSession;
import za.co.galdafen.utils.Utils;

/**
 * A <code>JPanel</code> that is to be used as a heading component for an Application
 * 
 * 
 * @see ApplicationFrame
 * 
 */
public final class ApplicationTitleBar extends JPanel {

    private static final Font titleFont = new Font(Font.DIALOG, Font.BOLD, 14);
    private static final Font fieldFont = new Font(Font.DIALOG, Font.BOLD, 9);

    private JLabel titleLabel;
    private String title;

    private MinSizeLabel pracLabel;
    private JLabel dateField;

    public ApplicationTitleBar() {
        this(null);
    }

    public ApplicationTitleBar(final String title) {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
        this.title = title;
        setOpaque(false);
        // This runs before the title label is added. getTitleLabel() creates the label lazily
        // here, so the next line places that same label in the centre.
        setHorizontalAlignment(SwingConstants.CENTER);

        add(getTitleLabel(), BorderLayout.CENTER);

        // With a null title the label is left empty. A later setTitle(null) would show the word
        // "null", as string concatenation shows null that way.
        if (title != null) {
            setTitle(title);
        }
        // Overriding updateUI reapplies the "secondaryText" foreground on every look and feel
        // change, which would otherwise reset the label to its default colour.
        pracLabel = new MinSizeLabel(130, 25) {
            @Override
            public void updateUI() {
                super.updateUI();
                this.setForeground(UIManager.getColor("secondaryText"));
            }
        };
        pracLabel.setFont(fieldFont);
        // The name is fixed until refresh() is called and does not follow later session changes on
        // its own.
        pracLabel.setText(getPracticeName());
        pracLabel.setOpaque(false);
        pracLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        add(pracLabel, BorderLayout.WEST);

        final JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BorderLayout());
        rightPanel.setOpaque(false);
        // The fixed preferred width of 140 keeps the right column the same size whatever the date
        // text is.
        rightPanel.setPreferredSize(new Dimension(140, 20));
        dateField = new JLabel() {
            @Override
            public void updateUI() {
                super.updateUI();
                this.setForeground(UIManager.getColor("secondaryText"));
            }
        };
        dateField.setHorizontalAlignment(SwingConstants.RIGHT);
        dateField.setFont(fieldFont);

        rightPanel.add(dateField, BorderLayout.SOUTH);
        // refresh the date display every 10 seconds
        Scheduler.getInstance().addTask(new ScheduledTask(0L, 10000L) {
            public void doTask() {
                // invokeLater posts the label update to the event dispatch thread, where Swing
                // components must be changed, whatever thread the scheduler calls doTask on.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        dateField.setText(Utils.dateToShortString(new Date()));
                    }
                });
            }
        });
        add(rightPanel, BorderLayout.EAST);
    }

    private String getPracticeName() {
        final SessionManager manager = SessionManager.getInstance();
        final ClientSession session = manager.getActiveSession();
        // With no active session, or a session without a practice, the name is empty and the label
        // shows only the message text.
        final Practice practice = session == null ? null : session.getPractice();

        final StringBuilder builder = new StringBuilder();
        // Only the closing tags are added here. A JLabel renders its text as HTML only when the
        // text starts with <html>, so that opening has to come from this message.
        builder.append(Messages.getString("ApplicationTitleBar.4"));
        builder.append(practice == null ? "" : practice.getName());
        builder.append("</body></html>");
        return builder.toString();
    }

    public void setHorizontalAlignment(final int alignment) {
        getTitleLabel().setHorizontalAlignment(alignment);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
        // getTitle() returns the raw string, while the label holds it wrapped in centred HTML.
        getTitleLabel().setText("<html><body align=\"center\">" + title + "</body></html>");
    }

    @Override
    protected void paintComponent(final Graphics g) {
        final Color oldColor = g.getColor();
        g.setColor(getBackground());

        // The hints and the paint are saved here and restored after painting, so later painters
        // using the same Graphics see them unchanged.
        final Graphics2D g2d = (Graphics2D) g;
        final Object hint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        final Object textHint = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                             RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        final Color color1 = UIManager.getColor("tertiary");
        final Color color2 = UIManager.getColor("secondary");
        final Paint oldPaint = g2d.getPaint();
        // The gradient is rebuilt on every paint so that it follows the current size, running from
        // the top-left corner in "tertiary" to the bottom-right corner in "secondary".
        final GradientPaint gradient =
            new GradientPaint(0, 0, color1, getWidth(), getHeight(), color2);

        g2d.setPaint(gradient);
        g2d.fillRect(0, 0, getWidth(), getHeight());
        g2d.setPaint(oldPaint);
        // The panel is not opaque, so the superclass paints no background over the gradient. That
        // is why it can be called after the fill.
        super.paintComponent(g2d);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textHint);
        g.setColor(oldColor);
    }

    private JLabel getTitleLabel() {
        if (titleLabel == null) {
            titleLabel = new JLabel() {
                @Override
                public void updateUI() {
                    super.updateUI();
                    this.setForeground(UIManager.getColor("secondaryText"));
                }
            };
            titleLabel.setFont(titleFont);
        }
        return titleLabel;
    }

    /**
     * Updates both labels at once instead of waiting for the next scheduled tick. It changes Swing
     * labels directly, so it belongs on the event dispatch thread.
     */
    public void refresh() {
        pracLabel.setText(getPracticeName());
        dateField.setText(Utils.dateToShortString(new Date()));
    }
}
