package za.co.galdafen.oaf.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import za.co.galdafen.utils.Copyright;

/**
 * A layered pane with a content pane that fills it. As in a root pane, while
 * root pane checking is on, components and the layout go to the content pane;
 * with it off, components go onto the layered pane itself, as the validation
 * feedback icons in layer 1 do.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class LayeredPanel extends JLayeredPane {

	private final JPanel contentPane;
	private boolean rootPaneCheckingEnabled;

	public LayeredPanel() {
		contentPane = new JPanel();
		contentPane.setOpaque(false);
		add(contentPane, JLayeredPane.DEFAULT_LAYER);
		rootPaneCheckingEnabled = true;
	}

	public Container getContentPane() {
		return contentPane;
	}

	void setRootPaneCheckingEnabled(boolean enabled) {
		rootPaneCheckingEnabled = enabled;
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		if (rootPaneCheckingEnabled && contentPane != null)
			contentPane.add(comp, constraints, index);
		else
			super.addImpl(comp, constraints, index);
	}

	@Override
	public void setLayout(LayoutManager manager) {
		if (contentPane != null)
			contentPane.setLayout(manager);
		else
			super.setLayout(manager);
	}

	@Override
	public void doLayout() {
		contentPane.setBounds(0, 0, getWidth(), getHeight());
	}

	@Override
	public Dimension getPreferredSize() {
		return isPreferredSizeSet() ? super.getPreferredSize() : contentPane.getPreferredSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return isMinimumSizeSet() ? super.getMinimumSize() : contentPane.getMinimumSize();
	}
}
