/*
 * Sends an error report as an HTML email with screenshots of the application's visible windows.
 * reportError builds the HTML content from the ErrorInfo: an optional reporter message, then a
 * stack trace or detail text, then a sender table built from the constructor fields. It hands that
 * content to a ProgressDialog whose worker calls sendMessage. sendMessage builds a multipart
 * "related" SMTP message whose HTML part refers to PNG captures through content IDs, then
 * connects, sends and reports the outcome in dialogs. The progressDialog field links the two
 * methods so the progress window is left out of the captures.
 */
package za.co.galdafen.oaf;

import com.sun.mail.smtp.SMTPMessage;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.imageio.ImageIO;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.event.ConnectionAdapter;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.swing.JOptionPane;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;
import org.jdesktop.swingx.error.ErrorReporter;

import za.co.galdafen.oaf.progress.ProgressDialog;
import za.co.galdafen.oaf.progress.ProgressWorker;
import za.co.galdafen.plaf.MesBorders;

/**
 * This class implements the behavior for users to send an error report via
 * email.
 */
public class EmailErrorReporter implements ErrorReporter {

	protected String from;
	protected String contact;
	protected String tel;
	protected Window owner;
	/**
	 * Used as the reply-to address only when it is non-empty and parses as an address; otherwise
	 * the message has no reply-to header.
	 */
	protected String replyTo;
	/**
	 * When set, this text is placed above the error message, separated by a horizontal rule.
	 */
	protected String reporterMessage;
	/**
	 * Set by reportError before any sending starts; sendMessage compares each window against it to
	 * skip capturing the progress window itself.
	 */
	private ProgressDialog progressDialog;

	protected Window getOwner() {
		return owner;
	}

	protected void setOwner(Window owner) {
		this.owner = owner;
	}

	public EmailErrorReporter(Window owner, String from, String contact, String tel) {
		this.owner = owner;
		this.from = from;
		this.contact = contact;
		this.tel = tel;
	}

	@Override
	public void reportError(ErrorInfo info) throws NullPointerException {

		String message = info.getBasicErrorMessage();

		if (reporterMessage != null) {
			message = reporterMessage + "<br><hr>" + message;
		}
		// A throwable takes priority: its full stack trace is wrapped in pre tags so its line
		// breaks survive in HTML, and the detailed message is used only when there is no
		// throwable.
		if (info.getErrorException() != null) {
			StringWriter writer = new StringWriter(1024);
			writer.write("<pre>");
			info.getErrorException().printStackTrace(new PrintWriter(writer));
			writer.write("</pre>");
			message += "\n" + writer.toString();
		} else if (info.getDetailedErrorMessage() != null) {
			message += "\n" + info.getDetailedErrorMessage();
		}

		// Build the sender details to appear in the email
		String contactMsg = "<table border=\"0\"><tr><td>From</td><td>:</td><td>" + from + "<td></tr>" + "<tr><td>Contact</td><td>:</td><td>"
				+ contact + "<td></tr>" + "<tr><td>Tel</td><td>:</td><td>" + tel + "<td></tr></table><hr>";
		// The regexes strip html and body tags, including any body attributes, so the error text
		// can sit inside the email's own HTML; for example "<html><body
		// bgcolor=red>Oops</body></html>" becomes "Oops".
		final String content = contactMsg + message.replaceAll("</?html>", "").replaceAll("</?body(\\s+\\w+=[^>]+)*>", "");

		// The worker runs sendMessage under an indeterminate, non-interruptible progress dialog;
		// the field is assigned before doWork so the window loops in sendMessage can recognise and
		// skip this dialog.
		progressDialog = new ProgressDialog(owner, new ProgressWorker() {

			public String getDescription() {
				return "Sending message to Acme Support";
			}

			public boolean isIndeterminate() {
				return true;
			}

			public boolean isInteruptable() {
				return false;
			}

			@Override
			public void run() {

				sendMessage(content);
			}

		});

		progressDialog.doWork();

	}

	private void sendMessage(String message) {

		// This is the JVM-wide System properties object, so the SMTP host set here stays set for
		// the whole process. The galdafen.smtp.host property overrides the default host.
		Properties props = System.getProperties();

		// Setup mail server
		props.put("mail.smtp.host", props.getProperty("galdafen.smtp.host", "mail.acme.example"));

		// Session.getDefaultInstance shares one session across the JVM, created from the
		// properties passed on its first call.
		Session session = Session.getDefaultInstance(props);

		SMTPMessage msg = new SMTPMessage(session);

		try {

			// The fixed string is the address part and the from value becomes the display name;
			// the same address is used for both Sender and From.
			InternetAddress sender = new InternetAddress("LogMailer", from);

			msg.setSender(sender);
			// Reply to address, only if a valid email address was provided
			if (replyTo != null && replyTo.length() > 0) {
				// Try to construct the address object, if successful we
				// know the address is valid
				try {
					msg.setReplyTo(new Address[] { new InternetAddress(replyTo) });
				} catch (AddressException e) {

				}
			}
			// Asks the server for a delivery status notification when delivery succeeds.
			msg.setNotifyOptions(SMTPMessage.NOTIFY_SUCCESS);
			msg.setFrom(sender);

			// The support recipient defaults to a fixed address unless a system property supplies
			// another.
			InternetAddress recipient = new InternetAddress(props.getProperty("galdafen.support.email", "support@acme.example"));
			msg.addRecipient(Message.RecipientType.TO, recipient);

			msg.setSubject("Log Message from " + from);
			// The "related" subtype lets the HTML part reference the image parts by Content-ID
			// through cid: URLs.
			MimeMultipart multipart = new MimeMultipart("related");

			// The same array is walked twice, once to write img tags and once to attach images, so
			// index-based names match in both loops; skipped windows keep their index, so if
			// window 0 is hidden and window 1 visible, the only image is image_2.
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (!windows[i].isVisible() || windows[i] == progressDialog) {
					continue;
				}
				String imageName = "image_" + (i + 1);
				String alt = imageName;
				// Frame and dialog titles become the alt text; any other window keeps the image
				// name as its alt text.
				if (windows[i] instanceof Frame) {
					alt = ((Frame) windows[i]).getTitle();
				} else if (windows[i] instanceof Dialog) {
					alt = ((Dialog) windows[i]).getTitle();
				}
				message += String.format("\n<img src=\"cid:%s\" alt=\"%s\">\n", imageName, alt);
			}

			BodyPart messageBodyPart = new MimeBodyPart();
			// The HTML part is added first, which makes it the root part that the image parts hang
			// off.
			messageBodyPart.setContent(Application.formatMessage(message), "text/html; charset=utf-8");

			multipart.addBodyPart(messageBodyPart);

			for (int i = 0; i < windows.length; i++) {
				Window window = windows[i];
				if (!window.isVisible() || window == progressDialog) {
					continue;
				}
				// Create another body part
				messageBodyPart = new MimeBodyPart();

				int w = window.getWidth();
				int h = window.getHeight();
				// The image has the window's size; it is filled white, the frame border is
				// painted, and then the window prints itself on top.
				BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
				Graphics g = img.getGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, w, h);
				Border border = MesBorders.getFrameBorder();
				border.paintBorder(window, g, 0, 0, w, h);
				window.print(g);
				ByteArrayOutputStream output = new ByteArrayOutputStream(4096);
				ImageIO.write(img, "PNG", output);
				DataSource ds = new ByteArrayDataSource(output.toByteArray(), "image/png;");
				g.dispose();
				String imageName = "image_" + (i + 1);
				messageBodyPart.setDataHandler(new DataHandler(ds));
				messageBodyPart.setFileName(String.format("%s.png", imageName));
				messageBodyPart.setDisposition(BodyPart.INLINE);
				// The angle-bracketed Content-ID matches the cid: reference written into the HTML
				// for the same index.
				messageBodyPart.setHeader("Content-ID", "<" + imageName + ">");
				multipart.addBodyPart(messageBodyPart);
			}

			msg.setContent(multipart);

			Transport transport = session.getTransport("smtp");

			// These listeners only log connection events to standard output and show an error
			// dialog when delivery fails wholly or in part; the success dialog is shown after
			// sendMessage returns instead.
			transport.addConnectionListener(new ConnectionAdapter() {
				public void disconnected(ConnectionEvent evt) {
					System.out.println("Disconnected from Mail Server");
				}

				public void closed(ConnectionEvent evt) {
					System.out.println("Mail Server connection closed");
				}
			});

			transport.addTransportListener(new TransportListener() {

				public void messageDelivered(TransportEvent evt) {

				}

				public void messageNotDelivered(TransportEvent evt) {
					Application.showError(owner, "Message has not been delivered.", "Mail Delivery Error");
				}

				public void messagePartiallyDelivered(TransportEvent evt) {
					Application.showError(owner, "Message has not been delivered.", "Mail Delivery Error");
				}
			});
			// The finally block closes the transport even when connect or send throws; the
			// exception then reaches the outer catch.
			try {

				transport.connect();

				transport.sendMessage(msg, msg.getAllRecipients());

				Application.showMessage(owner, "The message has been sent.", "Message Sent", JOptionPane.INFORMATION_MESSAGE);
			} finally {
				transport.close();
			}
		} catch (Exception e) {

			// Any failure while building or sending, such as an address, image or transport error,
			// is shown in an error pane instead of propagating to the worker.
			JXErrorPane.showDialog(e);

		}

	}
}
