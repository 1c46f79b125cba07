/*
 * Builds a modal-capable search dialog: a tabbed pane for search providers, a row with a text
 * field and Search button, and an Advanced hyperlink that shows or hides a collapsible section
 * below. Both constructors call initialize, which creates every child component first, nests them
 * in BorderLayout panels, and then packs and positions the dialog over its owner. The only
 * behaviour wired here is the hyperlink, which toggles the collapsible pane.
 */
package za.co.galdafen.oaf.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXHyperlink;

/**
 * This is a Search / Locate dialog. It consists of a tabbed pane for search
 * providers, a Search Field whereby the user can type in a search string, and
 * an "Advanced" hyperlink that toggles a collapsible advanced section.
 */
public class SearchDialog extends JDialog {
	private JPanel searchPanel;
	private JTabbedPane searchProviderPane;
	private JPanel searchProviderPanel;
	private JPanel searchActionPanel;
	private JTextField searchTextField;
	private JButton searchButton;
	private JPanel hyperLinkPanel;
	private JXHyperlink advancedHyperLink;
	private JXCollapsiblePane collapsiblePane;
	private JPanel advancedContentPanel;

	/**
	 * Each constructor hands the owner to JDialog before initialize runs, because initialize ends
	 * by centring the dialog on getOwner().
	 */
	public SearchDialog(Frame owner) {
		super(owner);

		initialize();
	}

	public SearchDialog(Dialog owner) {
		super(owner);

		initialize();
	}

	/**
	 * Flips the advanced section on every hyperlink click, so the first click expands it from its
	 * initial collapsed state and the next collapses it again.
	 */
	private void advancedHyperLinkActionPerformed(ActionEvent e) {
		collapsiblePane.setCollapsed(!collapsiblePane.isCollapsed());
	}

	/**
	 * All fields are created up front so any of the grouped layout blocks below can refer to any
	 * component regardless of the order in which they are assembled.
	 */
	private void initialize() {
		searchPanel = new JPanel();
		searchProviderPane = new JTabbedPane();
		searchProviderPanel = new JPanel();
		searchActionPanel = new JPanel();
		searchTextField = new JTextField();
		searchButton = new JButton();
		hyperLinkPanel = new JPanel();
		advancedHyperLink = new JXHyperlink();
		collapsiblePane = new JXCollapsiblePane();
		advancedContentPanel = new JPanel();

		setTitle("Search");
		
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		{

			searchPanel.setLayout(new BorderLayout());
			{
				searchProviderPane.setBorder(new EmptyBorder(5, 5, 5, 5));
				// SCROLL_TAB_LAYOUT keeps all provider tabs on one row with scroll arrows instead
				// of wrapping them onto extra rows as more providers are added.
				searchProviderPane
						.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
				{
					searchProviderPanel.setLayout(new FlowLayout());
				}
				searchProviderPane.addTab("Test", searchProviderPanel);
			}
			searchPanel.add(searchProviderPane, BorderLayout.NORTH);

			{
				searchActionPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
				searchActionPanel.setLayout(new BorderLayout());
				// The text field sits in CENTER so it takes all width the EAST button does not
				// need; the button keeps its preferred width.
				searchActionPanel.add(searchTextField, BorderLayout.CENTER);
				{
					searchButton.setText("Search");
					// Narrow side margins keep the button small, leaving more of the row to the
					// text field.
					searchButton.setMargin(new Insets(2, 5, 2, 5));
				}
				searchActionPanel.add(searchButton, BorderLayout.EAST);
			}
			searchPanel.add(searchActionPanel, BorderLayout.CENTER);

			{
				hyperLinkPanel.setLayout(new BorderLayout());
				{
					advancedHyperLink.setText("Advanced");
					advancedHyperLink.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							advancedHyperLinkActionPerformed(e);
						}
					});
				}
				// EAST pins the link to the right edge of its row however wide the dialog becomes.
				hyperLinkPanel.add(advancedHyperLink, BorderLayout.EAST);
			}
			searchPanel.add(hyperLinkPanel, BorderLayout.SOUTH);
		}
		contentPane.add(searchPanel, BorderLayout.NORTH);

		{
			// The pane falls back to its parent's popup menu when it has none of its own.
			collapsiblePane.setInheritsPopupMenu(true);
			collapsiblePane.setBorder(new EmptyBorder(5, 5, 5, 5));
			// The advanced section starts collapsed.
			collapsiblePane.setCollapsed(true);
			{
				// Children go into the collapsible pane's own content pane, which is the part it
				// hides and shows, not into the pane directly.
				Container collapsiblePaneContentPane = collapsiblePane.getContentPane();
				collapsiblePaneContentPane.setLayout(new BorderLayout());
				{
					advancedContentPanel.setBorder(new LineBorder(Color.red, 4));
					advancedContentPanel.setLayout(new BorderLayout());
				}
				collapsiblePaneContentPane.add(advancedContentPanel, BorderLayout.CENTER);
			}
		}
		// CENTER lets the advanced section take whatever height remains below the search panel in
		// NORTH.
		contentPane.add(collapsiblePane, BorderLayout.CENTER);
		
		// pack sizes the dialog to its preferred size with the advanced section collapsed, and
		// that size is then used to centre it on the owner, or on the screen when there is no
		// visible owner.
		pack();
		setLocationRelativeTo(getOwner());
	}
}
