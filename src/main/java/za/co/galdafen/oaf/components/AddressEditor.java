/*
 * Edits a single Address in a labelled grid of four text fields: two address lines, a city with a
 * lookup popup, and a post code. Each field is built lazily by its getter, and initialize lays
 * them out. updateFieldsFromModel copies the address into the fields, and updateModelFromFields
 * copies trimmed text back after first filling the post code from the lookup's chosen city.
 * validateModel checks the address as last written, using the required flag that
 * setAddressRequired also applies to the line-1 and city fields as mandatory markers.
 */
package za.co.galdafen.oaf.components;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

import za.co.galdafen.core.common.Address;
import za.co.galdafen.core.common.City;
import za.co.galdafen.oaf.components.text.NumberDocument;
import za.co.galdafen.oaf.components.text.UppercaseDocument;
import za.co.galdafen.oaf.lookup.CityLookup;

public final class AddressEditor extends ValidatingSubPanel {

    /**
     * The edited address may be null; the fields then show empty text and nothing is written back.
     */
    private Address      address         = null;
    protected JTextField line1Text       = null;
    protected JTextField line2Text       = null;
    protected JTextField cityText        = null;
    protected JTextField codeText        = null;
    private CityLookup   cityLookup      = null;
    private boolean      addressRequired = false;

    /**
     * Default constructor.
     */
    public AddressEditor() {
        this(null);
    }

    public AddressEditor(Address addr) {
        address = addr;
        // initialize builds every field before refresh is called, since the field and model
        // methods below use the fields directly.
        initialize();
        refresh();
    }

    /**
     * Initialises this panel
     */
    private void initialize() {
        GridBagConstraints codeTextGBC = new GridBagConstraints();
        codeTextGBC.fill = GridBagConstraints.NONE;
        codeTextGBC.gridx = 1;
        codeTextGBC.gridy = 3;
        codeTextGBC.weightx = 1.0D;
        codeTextGBC.anchor = GridBagConstraints.WEST;
        codeTextGBC.insets = new Insets(0, 0, 1, 0);
        GridBagConstraints codeLabelGBC = new GridBagConstraints();
        codeLabelGBC.gridx = 0;
        codeLabelGBC.gridy = 3;
        codeLabelGBC.anchor = GridBagConstraints.WEST;
        GridBagConstraints cityTextGBC = new GridBagConstraints();
        cityTextGBC.gridx = 1;
        cityTextGBC.gridy = 2;
        cityTextGBC.weightx = 1.0;
        cityTextGBC.insets = new Insets(0, 0, 1, 0);
        cityTextGBC.fill = GridBagConstraints.HORIZONTAL;
        GridBagConstraints cityLabelGBC = new GridBagConstraints();
        cityLabelGBC.gridx = 0;
        cityLabelGBC.gridy = 2;
        cityLabelGBC.insets = new Insets(0, 0, 0, 2);
        cityLabelGBC.anchor = GridBagConstraints.WEST;
        GridBagConstraints line2TextGBC = new GridBagConstraints();
        line2TextGBC.gridx = 1;
        line2TextGBC.gridy = 1;
        line2TextGBC.weightx = 1.0;
        line2TextGBC.insets = new Insets(0, 0, 1, 0);
        line2TextGBC.fill = GridBagConstraints.HORIZONTAL;
        GridBagConstraints line1TextGBC = new GridBagConstraints();
        line1TextGBC.gridx = 1;
        line1TextGBC.gridy = 0;
        line1TextGBC.weightx = 1.0;
        line1TextGBC.insets = new Insets(0, 0, 1, 0);
        line1TextGBC.fill = GridBagConstraints.HORIZONTAL;
        GridBagConstraints streetLabelGBC = new GridBagConstraints();
        streetLabelGBC.gridx = 0;
        streetLabelGBC.gridy = 0;
        streetLabelGBC.anchor = GridBagConstraints.WEST;

        setLayout(new GridBagLayout());

        JLabel streetLabel = new JLabel(Messages.getString("AddressEntryPanel.Box"));
        JLabel cityLabel = new JLabel(Messages.getString("AddressEntryPanel.City"));
        JLabel codeLabel = new JLabel(Messages.getString("AddressEntryPanel.PostCode"));

        add(streetLabel, streetLabelGBC);
        // Calling the getters here creates each field. getCityText also creates cityLookup, which
        // buildPostCode relies on.
        add(getLine1Text(), line1TextGBC);
        add(getLine2Text(), line2TextGBC);
        add(cityLabel, cityLabelGBC);
        add(getCityText(), cityTextGBC);
        add(codeLabel, codeLabelGBC);
        add(getCodeText(), codeTextGBC);
    }

    /**
     * Returns a numeric text field instance to hold the post code value.
     * 
     * @return
     */
    protected JTextField getCodeText() {
        if (codeText == null) {
            codeText = new JTextField(5);
            codeText.setDocument(new NumberDocument(5));
            initializeValidatingComponent(codeText, "Address.PostCode", false);
        }

        return codeText;
    }

    /**
     * Returns a text field instance with a city lookup to hold the city name.
     * 
     * @return
     */
    protected JTextField getCityText() {
        if (cityText == null) {
            cityText = new JTextField(20);
            cityText.setDocument(new UppercaseDocument(40));
            cityText.setColumns(20);

            initializeValidatingComponent(cityText, "Address.City",
                addressRequired);
            // The lookup is attached to the city field with the arguments 200 and 150; the city
            // selected in it later drives buildPostCode.
            cityLookup =
                CityLookup.createLookup(cityText, 200, 150);
        }

        return cityText;
    }

    /**
     * Returns a text field instance to hold the second line of the address,
     * typically the suburb.
     * 
     * @return
     */
    protected JTextField getLine2Text() {
        if (line2Text == null) {
            line2Text = new JTextField(20);
            line2Text.setDocument(new UppercaseDocument(20));
            line2Text.setColumns(20);

            initializeValidatingComponent(line2Text, "Address.Line2", false);
        }

        return line2Text;
    }

    /**
     * Returns a text field instance to hold the first line of the address,
     * typically a PO Box or street address.
     * 
     * @return
     */
    protected JTextField getLine1Text() {
        if (line1Text == null) {
            // Created with 25 columns, but setColumns(20) then replaces that, so the preferred
            // width matches the other fields at 20 columns.
            line1Text = new JTextField(25);
            line1Text.setDocument(new UppercaseDocument(30));
            line1Text.setColumns(20);

            initializeValidatingComponent(line1Text, "Address.Line1",
                addressRequired);
        }

        return line1Text;
    }

    /**
     * Copies the trimmed post code into the address and always reports success; the required
     * argument is not consulted.
     */
    protected boolean validateCode(boolean required) {
        String code = codeText.getText().trim();
        address.setPostCode(code);

        return true;
    }

    protected boolean validateLine2() {
        String line2 = line2Text.getText();
        address.setLine2(line2);

        return true;
    }

    /**
     * Fills in the post code of the city chosen in the lookup, if the city
     * text still matches it.
     */
    private void buildPostCode() {
        // Example: the user picks a city from the lookup, so the text equals that city's name and
        // its post code replaces whatever was typed. If the text is then edited so it no longer
        // equals the name, or no city was picked, the code field is left alone.
        String cityName = cityText.getText().trim();
        City city = cityLookup.getSelectedCity();
        if (city != null && cityName.equals(city.getName())) {
            codeText.setText(city.getPostCode());
        }
    }

    public Address getAddress() {
        // Pulls the current field text into the address first, so callers get what is on screen;
        // returns null if no address is set.
        updateModelFromFields();
        return address;
    }

    /**
     * @param address
     */
    public void setAddress(Address address) {
        this.address = address;
        refresh();
    }

    public boolean isAddressRequired() {
        return addressRequired;
    }

    public void setAddressRequired(boolean b) {
        addressRequired = b;
        ValidationComponentUtils.setMandatory(getLine1Text(), b);
        ValidationComponentUtils.setMandatory(getCityText(), b);
    }

    /**
     * 
     * @param editable
     */
    public void setEditable(boolean editable) {
        line1Text.setEditable(editable);
        line2Text.setEditable(editable);
        cityText.setEditable(editable);
        codeText.setEditable(editable);

        // Fields that are not editable are also made unfocusable, so keyboard traversal skips them
        // when the panel is read-only.
        line1Text.setFocusable(editable);
        line2Text.setFocusable(editable);
        cityText.setFocusable(editable);
        codeText.setFocusable(editable);
    }

    public void activate() {
        line1Text.requestFocus();
    }

    /*
     * (non-Javadoc)
     * 
     * @see za.co.galdafen.oaf.components.ValidatingSubPanel#updateFieldsFromModel()
     */
    protected final void updateFieldsFromModel() {
        // A null address clears all four fields so the previous address does not stay on screen.
        if (address == null) {
            String emptyStr = "";
            line1Text.setText(emptyStr);
            line2Text.setText(emptyStr);
            cityText.setText(emptyStr);
            codeText.setText(emptyStr);
            return;
        }

        line1Text.setText(address.getLine1());
        line2Text.setText(address.getLine2());
        cityText.setText(address.getCity());
        codeText.setText(address.getPostCode());
    }

    /*
     * (non-Javadoc)
     * 
     * @see za.co.galdafen.oaf.components.ValidatingSubPanel#updateModelFromFields()
     */
    public void updateModelFromFields() {
        // Runs before the null check, so a matching lookup selection fills the post code field
        // even when there is no address to store it in.
        buildPostCode();

        if (address != null) {
            address.setLine1(getLine1Text().getText().trim());
            address.setLine2(getLine2Text().getText().trim());
            address.setCity(getCityText().getText().trim());
            address.setPostCode(getCodeText().getText().trim());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see za.co.galdafen.oaf.components.ValidatingSubPanel#validateModel()
     */
    public ValidationResult validateModel() {
        // With no address the result is ValidationResult.EMPTY. Otherwise the address is checked
        // as it stands, because field text reaches it only through updateModelFromFields, for
        // example via getAddress.
        ValidationResult result = ValidationResult.EMPTY;

        if (address != null) {
            Address.AddressValidator addressValidator = address.getValidator();
            // The required flag is set on the validator on every call, so a change made through
            // setAddressRequired takes effect at the next validation.
            addressValidator.setRequired(addressRequired);
            result = addressValidator.validate();
        }

        return result;
    }

}
