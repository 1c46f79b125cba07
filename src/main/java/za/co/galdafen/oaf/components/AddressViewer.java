package za.co.galdafen.oaf.components;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import za.co.galdafen.core.common.Address;
import za.co.galdafen.utils.Copyright;

/**
 * Panel that displays an address with value labels
 * 
 */
@Copyright("2007 Medical EDI Services. All rights reserved")
public class AddressViewer extends JPanel {

    /**
     * Read-only counterpart of AddressEditor: the four values are shown as value labels in a
     * single column without captions.
     */
    private Address    address;
    private ValueLabel line1Field;
    private ValueLabel line2Field;
    private ValueLabel cityField;
    private ValueLabel codeField;

    /**
     * Starts at 1, but the labels receive it only when setHighlight is called. Until then they
     * keep their own default.
     */
    private int        highlight = 1;

    /**
     * Create a new viewer
     */
    public AddressViewer() {
        this(null);
    }

    /**
     * Create a new viewer displaying the given address
     * 
     * @param addr
     */
    public AddressViewer(Address addr) {
        address = addr;
        // initialize() must come first, because updateFieldsFromModel uses the label fields
        // directly.
        initialize();
        updateFieldsFromModel();
    }

    /**
     * Initialises this panel
     */
    private void initialize() {
        GridBagConstraints line1TextGBC = new GridBagConstraints();
        line1TextGBC.fill = GridBagConstraints.HORIZONTAL;
        line1TextGBC.gridx = 0;
        line1TextGBC.gridy = 0;
        line1TextGBC.weightx = 1.0D;
        line1TextGBC.insets = new Insets(0, 0, 1, 0);

        GridBagConstraints line2TextGBC = new GridBagConstraints();
        line2TextGBC.fill = GridBagConstraints.HORIZONTAL;
        line2TextGBC.gridx = 0;
        line2TextGBC.gridy = 1;
        line2TextGBC.weightx = 1.0D;
        line2TextGBC.insets = new Insets(0, 0, 1, 0);

        GridBagConstraints cityTextGBC = new GridBagConstraints();
        cityTextGBC.fill = GridBagConstraints.HORIZONTAL;
        cityTextGBC.gridx = 0;
        cityTextGBC.gridy = 2;
        cityTextGBC.weightx = 1.0D;
        cityTextGBC.insets = new Insets(0, 0, 1, 0);

        GridBagConstraints codeTextGBC = new GridBagConstraints();
        // NONE with WEST anchor keeps the post code label at five columns on the left instead of
        // stretching it.
        codeTextGBC.fill = GridBagConstraints.NONE;
        codeTextGBC.gridx = 0;
        codeTextGBC.gridy = 3;
        codeTextGBC.weightx = 1.0D;
        codeTextGBC.anchor = GridBagConstraints.WEST;
        codeTextGBC.insets = new Insets(0, 0, 1, 0);

        setLayout(new GridBagLayout());

        add(getLine1Field(), line1TextGBC);
        add(getLine2Field(), line2TextGBC);
        add(getCityField(), cityTextGBC);
        add(getCodeField(), codeTextGBC);
    }

    /**
     * Returns a value label instance to hold the post code value.
     * 
     * @return
     */
    protected ValueLabel getCodeField() {
        if (codeField == null) {
            codeField = new ValueLabel(5);
        }

        return codeField;
    }

    /**
     * Returns a value label instance to hold the city name.
     * 
     * @return
     */
    protected ValueLabel getCityField() {
        if (cityField == null) {
            cityField = new ValueLabel(20);
            cityField.setColumns(20);
        }

        return cityField;
    }

    /**
     * Returns a value label instance to hold the second line of the address,
     * typically the suburb.
     * 
     * @return
     */
    protected ValueLabel getLine2Field() {
        if (line2Field == null) {
            line2Field = new ValueLabel(20);
            line2Field.setColumns(20);
        }

        return line2Field;
    }

    /**
     * Returns a value label instance to hold the first line of the address,
     * typically a PO Box or street address.
     * 
     * @return
     */
    protected ValueLabel getLine1Field() {
        if (line1Field == null) {
            line1Field = new ValueLabel(25);
            line1Field.setColumns(20);
        }

        return line1Field;
    }

    protected boolean validateCode(boolean required) {
        String code = codeField.getText().trim();
        address.setPostCode(code);

        return true;
    }

    protected boolean validateLine2() {
        String line2 = line2Field.getText();
        address.setLine2(line2);

        return true;
    }

    /**
     * Returns the address as set. Nothing is read back from the labels, unlike
     * AddressEditor.getAddress.
     */
    public Address getAddress() {
        return address;
    }

    /**
     * @param address
     */
    public void setAddress(Address address) {
        this.address = address;
        updateFieldsFromModel();
    }

    /**
     * Set the type of highlight for a mouse hover event. This can have one of
     * the following values:
     * <ul>
     * <li><b>HIGHLIGHT_NONE</b> - No highlighting will occur when hovering</li>
     * <li><b>HIGHLIGHT_HOVER</b> - Draws a simple rectangular highlight whilst
     * hovering active</li>
     * <li><b>HIGHLIGHT_LINK</b> - Displays the item text with a link-style
     * cursor</li>
     * </ul>
     * 
     * @param highlight
     */
    public void setHighlight(int highlight) {
        // The value is passed to each label unchecked.
        this.highlight = highlight;
        line1Field.setHighlight(highlight);
        line2Field.setHighlight(highlight);
        cityField.setHighlight(highlight);
        codeField.setHighlight(highlight);
    }

    public void activate() {
        line1Field.requestFocus();
    }

    private final void updateFieldsFromModel() {
        // A null address blanks all labels rather than keeping old text.
        if (address == null) {
            String emptyStr = "";
            line1Field.setText(emptyStr);
            line2Field.setText(emptyStr);
            cityField.setText(emptyStr);
            codeField.setText(emptyStr);
            return;
        }

        line1Field.setText(address.getLine1());
        line2Field.setText(address.getLine2());
        cityField.setText(address.getCity());
        codeField.setText(address.getPostCode());
    }

    protected int getHighlight() {
        return highlight;
    }

}
