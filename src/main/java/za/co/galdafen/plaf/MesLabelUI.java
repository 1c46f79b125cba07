package za.co.galdafen.plaf;

import javax.swing.plaf.basic.BasicLabelUI;

import za.co.galdafen.utils.Copyright;

/**
 * The label UI of the look and feel.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class MesLabelUI extends BasicLabelUI {

	public MesLabelUI() {
		super();
	}
}
