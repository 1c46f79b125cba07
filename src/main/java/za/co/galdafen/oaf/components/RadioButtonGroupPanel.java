package za.co.galdafen.oaf.components;

import javax.swing.JRadioButton;

import org.jdesktop.swingx.JXRadioGroup;

import za.co.galdafen.utils.Copyright;

/**
 * A plain wrapper around a radio button group panel.
 */
@Copyright("2008 Sample Vendor. All rights reserved")
public class RadioButtonGroupPanel extends JXRadioGroup<JRadioButton> {}
