package za.co.galdafen.oaf;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.Utils;

/**
 * This window is displayed when a shutdown has been requested. It counts
 * down a number of seconds, after which shutdown will proceed.
 */

@Copyright("2007 Example Vendor. All rights reserved")
class ShutdownDelayWindow extends JDialog {

	private JPanel mainPanel;
	private JLabel messageLabel = null;
	private JLabel timerLabel = null;
	
	/**
	 * Default constructor.
	 */	
	public ShutdownDelayWindow() {
		super();
		initialize();
	}
	
	/**
	 * Initializes the window.
	 */
	private void initialize() {

		
		// No title here.
        this.setUndecorated(true);
        this.getRootPane().setWindowDecorationStyle(JRootPane.INFORMATION_DIALOG);

        // Cannot be resized.
		this.setResizable(false);
		
		// But it does have a title.
		this.setTitle(Messages.getString("ShutdownRequested"));
		
		// Set the default close operation.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
		// Set the content pane.
		this.setContentPane(getMainPanel());

		// Resize the window.
		this.pack();
				
		// Place the window in the bottom right corner of the usable screen area.
		int x = Utils.getUsableScreenSize().width - getWidth();
		// Width and height are only known after pack, so this must follow it. The window then sits
		// flush against the bottom-right of the usable area.
		int y = Utils.getUsableScreenSize().height - getHeight();
		this.setLocation(x, y);
	}
	
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			timerLabel = new JLabel();
			timerLabel.setText(Messages.getString("ShutdownDelayWindow.30secs"));
			timerLabel.setHorizontalAlignment(SwingConstants.CENTER);
			messageLabel = new JLabel();
			messageLabel.setText(String.format(Messages.getString("ShutdownDelayWindow.message"), Application.getInstance().getName()));
			
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			mainPanel.setBackground(SystemColor.window);
			mainPanel.add(messageLabel, BorderLayout.CENTER);
			mainPanel.add(timerLabel, BorderLayout.SOUTH);
		}
		return mainPanel;
	}
	
	public void startCountDown() {
		
		SwingWorker worker = new SwingWorker() {

			private int secondsLeft = 30;
			
			@Override
			protected void process(List chunks) {
				// Shows the current counter field rather than the published chunks, so when
				// several publishes are batched only the latest count appears.
				timerLabel.setText(String.format(Messages.getString("ShutdownDelayWindow.secs"), secondsLeft));
				timerLabel.repaint();
			}
			
			@Override
			protected void done() {
				// done runs on the event dispatch thread even when doInBackground throws, so
				// shutdown always follows the countdown.
				dispose();  // Close the window.
				Application.getInstance().shutdown();
			}

			@Override
			protected Object doInBackground() throws Exception {
				
				long lastTime = System.currentTimeMillis();
				// A jump of several seconds can push secondsLeft below zero. The loop ends on any
				// value at or below zero.
				while (this.secondsLeft > 0) {
					Thread.sleep(250);
					// Counts only whole seconds. Resetting lastTime drops the fraction: 1.2 s
					// elapsed gives deltaSecs 1 and the 0.2 s is lost.
					int deltaSecs = (int) ((System.currentTimeMillis() - lastTime) / 1000);
					if (deltaSecs > 0) {
						lastTime = System.currentTimeMillis();
						this.secondsLeft -= deltaSecs;
						publish(this.secondsLeft);
					}
				}
				return null;
			}
		};
		worker.execute();

		
	}
}
