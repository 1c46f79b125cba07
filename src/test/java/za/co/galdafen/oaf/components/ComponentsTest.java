/*
 * Exercises the application's Swing controls the way screens use them. Covered are validating
 * dialogs and panels, the address editor's city lookup, typed text fields, tabular viewers with
 * footers, combo models, lookups, maintenance and editing tables, the tri-state box, the search
 * dialog, format toggles and interaction nodes. The application is started once before the tests.
 * Components are built and changed on the event thread through onEdt. type inserts text at a caret
 * the way keystrokes do, so each field's document rules apply.
 */
package za.co.galdafen.oaf.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.message.SimpleValidationMessage;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.SortOrder;
import org.junit.BeforeClass;
import org.junit.Test;

import za.co.galdafen.core.common.Address;
import za.co.galdafen.oaf.TestSupport;
import za.co.galdafen.oaf.actions.FormatBoldAction;
import za.co.galdafen.oaf.actions.FormatItalicAction;
import za.co.galdafen.oaf.components.table.DoubleCellEditor;
import za.co.galdafen.oaf.components.text.DateMaskFormatterFactory;
import za.co.galdafen.oaf.lookup.LookupAdaptor;
import za.co.galdafen.oaf.lookup.LookupController;
import za.co.galdafen.oaf.components.TristateCheckBox.State;
import za.co.galdafen.oaf.usecase.InteractionNode;

/**
 * L1, L2, L4 to L7, L10, L11 and L20: the controls, as an application uses them.
 */
public class ComponentsTest {

	@BeforeClass
	public static void start() throws Exception {
		// Started once for the class; startApplication returns the running application if another
		// class left it up.
		TestSupport.startApplication();
	}

	/**
	 * Shorthand for TestSupport.onEdt, which rethrows any exception the call raises.
	 */
	private static <T> T onEdt(Callable<T> call) throws Exception {
		return TestSupport.onEdt(call);
	}

	/** Types the text at the offset, as the keyboard does. */
	private static void type(final JTextComponent field, final int offset, final String text) throws Exception {
		// Moving the caret and then calling replaceSelection inserts the text at the offset
		// through the document, so filters and formatters see it as they would a keystroke.
		onEdt(new Callable<Void>() {
			public Void call() {
				field.setCaretPosition(offset);
				field.replaceSelection(text);
				return null;
			}
		});
	}

	@Test
	public void aValidatingDialogFlagsTheEmptyRequiredAddressLine() throws Exception {
		final AddressEditor editor = onEdt(new Callable<AddressEditor>() {
			public AddressEditor call() {
				// An empty address with the address made required, so validation has a missing
				// first line to report.
				AddressEditor editor = new AddressEditor(new Address());
				editor.setAddressRequired(true);
				return editor;
			}
		});
		final DefaultValidatingDialog dialog = onEdt(new Callable<DefaultValidatingDialog>() {
			public DefaultValidatingDialog call() {
				// The editor is added in an instance initializer of the anonymous dialog, while
				// the dialog is constructed.
				DefaultValidatingDialog dialog = new DefaultValidatingDialog((Frame) null) {
					{
						addSubPanel(editor);
					}
				};
				dialog.pack();
				// Shown so the feedback can be laid out and then found in its layered pane.
				dialog.setVisible(true);
				return dialog;
			}
		});
		try {
			// Runs the validation at once instead of waiting for the delayed update.
			editor.getDelayedUpdateAction().run();
			assertTrue(editor.getResult().hasErrors());
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Success needs a label with an icon whose tooltip names the first address
					// line, found anywhere in the dialog's layered pane.
					for (JLabel label : TestSupport.find(dialog.getLayeredPane(), JLabel.class))
						if (label.getIcon() != null && String.valueOf(label.getToolTipText()).contains("first address line"))
							return true;
					return false;
				}
			});
		} finally {
			dialog.dispose();
		}
	}

	@Test
	public void aValidatingPanelShowsItsFeedbackBesideTheField() throws Exception {
		final JTextField name = new JTextField(10);
		final AtomicInteger heard = new AtomicInteger();
		// Added and then removed at once; heard must stay 0, which shows removal undoes the
		// addition.
		final PropertyChangeListener removed = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				heard.incrementAndGet();
			}
		};
		final ValidatingPanel panel = onEdt(new Callable<ValidatingPanel>() {
			public ValidatingPanel call() {
				ValidatingPanel panel = new ValidatingPanel() {
					{
						add(name);
						// Registers the field under the key Patient.Name, the same key the error
						// message below carries, so the feedback belongs to this field.
						initializeValidatingComponent(name, "Patient.Name", true);
					}

					// Both updates are left empty; only validateModel matters here.
					protected void updateFieldsFromModel() {
					}

					public void updateModelFromFields() {
					}

					public ValidationResult validateModel() {
						ValidationResult result = new ValidationResult();
						// An empty field gives one error, and the field is still empty when
						// validation runs below.
						if (name.getText().length() == 0)
							result.add(new SimpleValidationMessage("The name is mandatory", Severity.ERROR, "Patient.Name"));
						return result;
					}
				};
				panel.addPropertyChangeListener(removed);
				panel.removePropertyChangeListener(removed);
				JFrame frame = new JFrame("Panel");
				frame.add(panel);
				frame.pack();
				// Runs validation now on the empty field, so the mandatory-name error exists
				// before the wait.
				panel.getDelayedUpdateAction().run();
				return panel;
			}
		});
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each poll reads the components on the event thread.
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						for (JLabel label : TestSupport.find(panel, JLabel.class))
							if (panel.getLayer(label) == 1 && label.getParent() == panel
									&& String.valueOf(label.getToolTipText()).contains("The name is mandatory"))
								return true;
						return false;
					}
				});
			}
		});
		assertSame(panel.getContentPane(), name.getParent());
		// Zero proves the removed listener heard nothing.
		assertEquals(0, heard.get());
		javax.swing.SwingUtilities.getWindowAncestor(panel).dispose();
	}

	@Test
	public void choosingACityFromTheLookupFillsItsPostCode() throws Exception {
		// Of the three cities only DURBAN starts with DUR; DUNDEE shares just DU, so the typed
		// prefix leaves one candidate.
		TestSupport.sql("MERGE INTO GALDAFEN.CITIES (NAME, POST_CODE) KEY (NAME) VALUES ('DURBAN', '4001')");
		TestSupport.sql("MERGE INTO GALDAFEN.CITIES (NAME, POST_CODE) KEY (NAME) VALUES ('DUNDEE', '3000')");
		TestSupport.sql("MERGE INTO GALDAFEN.CITIES (NAME, POST_CODE) KEY (NAME) VALUES ('CAPE TOWN', '8001')");
		final Address address = new Address();
		final AtomicReference<JFrame> frame = new AtomicReference<JFrame>();
		final AddressEditor editor = onEdt(new Callable<AddressEditor>() {
			public AddressEditor call() {
				AddressEditor editor = new AddressEditor(address);
				frame.set(new JFrame("Lookup"));
				frame.get().add(editor);
				frame.get().pack();
				frame.get().setVisible(true);
				// Focus is requested here but arrives asynchronously, hence the wait before
				// typing.
				editor.getCityText().requestFocus();
				return editor;
			}
		});
		try {
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == editor.getCityText();
				}
			});
			// Robot sends real key events to the focused city field, 50 ms apart: D, U, R, then
			// Down to take the match.
			Robot robot = new Robot();
			robot.setAutoDelay(50);
			for (int key : new int[] { KeyEvent.VK_D, KeyEvent.VK_U, KeyEvent.VK_R, KeyEvent.VK_DOWN }) {
				robot.keyPress(key);
				robot.keyRelease(key);
			}
			// waitForIdle only waits for the robot's events to be processed; the lookup may fill
			// the field later, so the text is polled.
			robot.waitForIdle();
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "DURBAN".equals(editor.getCityText().getText());
				}
			});
			// Reads the address on the event thread; its post code 4001 comes from the chosen
			// DURBAN row.
			assertEquals("4001", onEdt(new Callable<Address>() {
				public Address call() {
					return editor.getAddress();
				}
			}).getPostCode());
		} finally {
			frame.get().dispose();
		}
	}

	@Test
	public void typedFieldsTakeAndRefuseTheRightText() throws Exception {
		// Starts the decimal editor from 12.5. A minus at offset 0 gives -12.5, and a second minus
		// at offset 2 is refused, leaving the text unchanged.
		final DoubleCellEditor cellEditor = new DoubleCellEditor();
		JTextField decimal = onEdt(new Callable<JTextField>() {
			public JTextField call() {
				return (JTextField) cellEditor.getTableCellEditorComponent(new JXTable(), 12.5, true, 0, 0);
			}
		});
		type(decimal, 0, "-");
		type(decimal, 2, "-");
		assertEquals("-12.5", decimal.getText());
		// The editor's value follows its text, parsed to -12.5.
		assertEquals(-12.5, (Double) cellEditor.getCellEditorValue(), 0.001);

		IntegerTextField integer = onEdt(new Callable<IntegerTextField>() {
			public IntegerTextField call() {
				return new IntegerTextField();
			}
		});
		// After 2, the text .9 inserted at offset 1 is refused as a unit, so the field keeps 2.
		type(integer, 0, "2");
		type(integer, 1, ".9");
		assertEquals("2", integer.getText());

		TelTextField tel = onEdt(new Callable<TelTextField>() {
			public TelTextField call() {
				return new TelTextField();
			}
		});
		// Ten digits come out as a three-digit area code in brackets, a space, then the remaining
		// seven.
		type(tel, 0, "0215551234");
		assertEquals("(021) 5551234", tel.getText());

		final JFormattedTextField date = onEdt(new Callable<JFormattedTextField>() {
			public JFormattedTextField call() {
				// Date field masked as dd/MM/yyyy.
				return new JFormattedTextField(new DateMaskFormatterFactory("dd/MM/yyyy"));
			}
		});
		// The expected result shows digits reflowing around the slashes. A 1 typed before the
		// month's 0 shifts 0 and 5 onward, giving 01/10/5 with the caret at 4, just after the
		// typed digit.
		type(date, 0, "0105");
		type(date, 3, "1");
		assertEquals("01/10/5", date.getText());
		assertEquals(4, date.getCaretPosition());
	}

	/** A provider of two rows, the second cancelled, with a summable amount column. */
	private static TabularDataProvider provider(final String name, final double first, final double second) {
		// Row 0 holds first and row 1 holds second in the Amount column; only column 1 sums, and
		// only row 1 reports cancelled.
		return new TabularDataProvider() {
			public String getName() { return name; }
			public String getDescription() { return name + " rows"; }
			public String getHyperlink(int row, int column) { return null; }
			public void setDataContext(Object parameter) { }
			public boolean isColumnSummable(int column) { return column == 1; }
			// Casts the cell value to Double, so it may only be asked for the Amount column.
			public Number getSummableCellValue(int row, int column) { return (Double) getValueAt(row, column); }
			public int getRowCount() { return 2; }
			public int getColumnCount() { return 2; }
			public String getColumnName(int column) { return column == 0 ? "Item" : "Amount"; }
			public String getColumnFormat(int column) { return null; }
			public Class<?> getColumnClass(int column) { return column == 0 ? String.class : Double.class; }
			public Object getValueAt(int row, int column) { return column == 0 ? "Item " + row : (row == 0 ? first : second); }
			public int getRowOrdinal(int row) { return row; }
			public boolean isCancelled(int row) { return row == 1; }
		};
	}

	@Test
	public void aTabularDataViewerShowsTheFirstProviderWithItsTotal() throws Exception {
		final TabularDataViewer<Object> viewer = onEdt(new Callable<TabularDataViewer<Object>>() {
			public TabularDataViewer<Object> call() {
				TabularDataViewer<Object> viewer = new TabularDataViewer<Object>();
				// Two providers; the viewer is expected to show the first, Invoices.
				viewer.setProviders(new TabularDataProvider[] { provider("Invoices", 10.5, 4.5), provider("Receipts", 1, 2) });
				return viewer;
			}
		});
		JXTable table = TestSupport.find(viewer, JXTable.class).get(0);
		// Two rows and the Invoices description prove that the first provider is the one shown.
		assertEquals(2, table.getRowCount());
		assertEquals("Item 0", table.getValueAt(0, 0));
		boolean described = false;
		for (JLabel label : TestSupport.find(viewer, JLabel.class))
			described |= "Invoices rows".equals(label.getText());
		assertTrue(described);
		TableFooter footer = TestSupport.find(viewer, TableFooter.class).get(0);
		// Expects 15.0, which is 10.5 + 4.5, so the cancelled second row still counts in the
		// footer's total.
		assertEquals(15.0, ((Number) footer.getModel().getValue(1)).doubleValue(), 0.001);
	}

	@Test
	public void aTableFooterLeavesTheTablesAndModelsItNoLongerTotals() throws Exception {
		// Two models let the footer be moved between them. It is set on a table of first, that
		// table then switches to second, and two new tables follow.
		final TabularDataProviderTableModel<Object> first = new TabularDataProviderTableModel<Object>();
		final TabularDataProviderTableModel<Object> second = new TabularDataProviderTableModel<Object>();
		final TableFooter footer = onEdt(new Callable<TableFooter>() {
			public TableFooter call() {
				first.setDataProvider(provider("Invoices", 1, 2));
				JXTable table = new JXTable(first);
				TableFooter footer = new TableFooter();
				footer.setTable(table);
				// Changes the table's model while the footer is attached to the table.
				table.setModel(second);
				footer.setTable(new JXTable(first));
				// Afterwards first must hold no footer listener and second exactly one, even
				// though the footer met second twice.
				footer.setTable(new JXTable(second));
				return footer;
			}
		});
		assertFalse(Arrays.asList(first.getTableModelListeners()).contains(footer));
		assertEquals(1, Collections.frequency(Arrays.asList(second.getTableModelListeners()), footer));
	}

	@Test
	public void comboModelsTellTheirViewsOfSelectionsAndClearing() throws Exception {
		final GenericComboModel<String> names = new GenericComboModel<String>();
		// Elements are set before any view exists.
		names.setElements(new String[] { "SMITH", "JONES" });
		final AtomicInteger selected = new AtomicInteger();
		onEdt(new Callable<Void>() {
			public Void call() {
				JComboBox combo = new JComboBox(names);
				combo.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED)
							selected.incrementAndGet();
					}
				});
				// Selecting through the model must reach the combo as exactly one SELECTED item
				// event.
				names.setSelectedItem("JONES");
				return null;
			}
		});
		assertEquals(1, selected.get());

		EnumComboModel kinds = new EnumComboModel();
		kinds.addValue(new EnumValue(1, "Cash"));
		kinds.addValue(new EnumValue(2, "Card"));
		final AtomicReference<String> removed = new AtomicReference<String>();
		kinds.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
			}

			public void intervalRemoved(ListDataEvent e) {
				removed.set(e.getIndex0() + "-" + e.getIndex1());
			}

			public void contentsChanged(ListDataEvent e) {
			}
		});
		// Clearing two values reports one removal covering indexes 0 to 1.
		kinds.clear();
		assertEquals("0-1", removed.get());
	}

	/** A lookup adaptor that records the filters it is given, with no items. */
	private static LookupAdaptor adaptor(final String name, final JTextField field, final List<String> filters) {
		final JLabel content = new JLabel();
		// Answers only what a controller needs. setFilter is logged as the name plus the filter,
		// and the text and content components are returned. Int methods give 0 and boolean ones
		// false, since null for a primitive return would fail with a NullPointerException;
		// everything else gives null.
		return (LookupAdaptor) Proxy.newProxyInstance(ComponentsTest.class.getClassLoader(),
				new Class<?>[] { LookupAdaptor.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] arguments) {
						if (method.getName().equals("setFilter"))
							filters.add(name + " " + arguments[0]);
						if (method.getName().equals("getTextComponent"))
							return field;
						if (method.getName().equals("getContentComponent"))
							return content;
						if (method.getReturnType() == int.class)
							return 0;
						return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}

	@Test
	public void aLookupFiltersWithTheAdaptorItWasLastGiven() throws Exception {
		final List<String> filters = new ArrayList<String>();
		final JTextField field = new JTextField();
		onEdt(new Callable<Void>() {
			public Void call() {
				// Built with the first adaptor, then switched before any typing.
				LookupController controller = new LookupController(field, adaptor("first", field, filters), false);
				controller.setAdaptor(adaptor("second", field, filters));
				field.setText("CA");
				return null;
			}
		});
		// Exactly two filter calls, both on the second adaptor: an empty one, then CA after the
		// text changes. The first adaptor never receives a filter.
		assertEquals(Arrays.asList("second ", "second CA"), filters);
	}

	@Test
	public void aMaintenanceTableRemovesWithDeleteAndOpensItsPopup() throws Exception {
		final AtomicInteger removed = new AtomicInteger();
		final MaintenanceTable table = onEdt(new Callable<MaintenanceTable>() {
			public MaintenanceTable call() {
				MaintenanceTable table = new MaintenanceTable();
				// Two rows, with the second selected before the window shows.
				table.setModel(new DefaultTableModel(new Object[][] { { "a" }, { "b" } }, new Object[] { "Name" }));
				table.setRemoveAction(new AbstractAction("Remove") {
					public void actionPerformed(ActionEvent e) {
						removed.incrementAndGet();
					}
				});
				table.getSelectionModel().setSelectionInterval(1, 1);
				JFrame frame = new JFrame("Table");
				frame.add(table);
				frame.pack();
				frame.setVisible(true);
				return table;
			}
		});
		try {
			onEdt(new Callable<Void>() {
				public Void call() {
					// Runs whatever the Delete key is bound to in the table's focused input map,
					// as pressing Delete would.
					table.getActionMap().get(table.getInputMap().get(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)))
							.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null));
					// A right-button press at x 5 and half a row's height lands on row 0, and is
					// flagged as a popup trigger.
					table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
							InputEvent.BUTTON3_DOWN_MASK, 5, table.getRowHeight() / 2, 1, true, MouseEvent.BUTTON3));
					return null;
				}
			});
			assertEquals(1, removed.get());
			boolean shown = false;
			for (JPopupMenu popup : TestSupport.find(table.getRootPane().getLayeredPane(), JPopupMenu.class))
				shown |= popup.isShowing();
			// The popup may live in the layered pane or in a window of its own, so an active menu
			// selection path also counts as shown.
			assertTrue(shown || javax.swing.MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
			// The right click also moved the selection from row 1 to row 0.
			assertEquals(0, table.getSelectedRow());
		} finally {
			// Clears the menu path so the popup closes before the window is disposed.
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			javax.swing.SwingUtilities.getWindowAncestor(table).dispose();
		}
	}

	@Test
	public void anEditingTableAsksTheModelByModelColumn() throws Exception {
		final AtomicReference<String> asked = new AtomicReference<String>();
		final EditingTable table = onEdt(new Callable<EditingTable>() {
			public EditingTable call() {
				// Records the row and model column of each editability query; only model column 1,
				// Open, is editable.
				EditingTable table = new EditingTable(new DefaultTableModel(new Object[][] { { "a", "b" } }, new Object[] { "Fixed", "Open" }) {
					public boolean isCellEditable(int row, int column) {
						asked.set(row + "," + column);
						return column == 1;
					}
				});
				// Moves Open to view column 0, so the selection below targets it by view index.
				table.moveColumn(1, 0);
				table.changeSelection(0, 0, false, false);
				return table;
			}
		});
		// The query arrives as model column 1 although view column 0 was selected, and selecting
		// alone started editing.
		assertEquals("0,1", asked.get());
		assertTrue(table.isEditing());

		final DefaultTableModel rows = new DefaultTableModel(new Object[][] { { "a" }, { "b" } }, new Object[] { "Name" });
		onEdt(new Callable<Void>() {
			public Void call() {
				EditingTable table = new EditingTable(rows);
				// Starts editing row 1, which holds b, and types bb into the editor without
				// committing.
				table.changeSelection(1, 0, false, false);
				((JTextField) table.getEditorComponent()).setText("bb");
				rows.removeRow(0);
				return null;
			}
		});
		// After row 0 is removed, b has moved to row 0 and still reads b, so the uncommitted bb
		// was not written into it.
		assertEquals("b", rows.getValueAt(0, 0));
	}

	@Test
	public void aTristateCheckBoxCyclesAndIsTheSourceOfItsEvents() throws Exception {
		final AtomicReference<Object> source = new AtomicReference<Object>();
		final TristateCheckBox box = onEdt(new Callable<TristateCheckBox>() {
			public TristateCheckBox call() {
				// Starts not selected; one press moves it to the partially selected state.
				TristateCheckBox box = new TristateCheckBox("Paid", State.NOT_SELECTED);
				box.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						source.set(e.getSource());
					}
				});
				// Runs the box's own pressed action, as a click would.
				box.getActionMap().get("pressed").actionPerformed(new ActionEvent(box, ActionEvent.ACTION_PERFORMED, null));
				return box;
			}
		});
		// Events carry the box itself as their source.
		assertSame(box, source.get());
		assertEquals(State.PARTIALY_SELECTED, box.getState());
	}

	@Test
	public void theAdvancedLinkOfTheSearchDialogShowsItsPane() throws Exception {
		final SearchDialog dialog = onEdt(new Callable<SearchDialog>() {
			public SearchDialog call() {
				return new SearchDialog((Frame) null);
			}
		});
		// Taken before pressing, so the same pane is checked afterwards.
		JXCollapsiblePane pane = TestSupport.find(dialog.getContentPane(), JXCollapsiblePane.class).get(0);
		// Advanced is matched by its plain text or inside HTML, as TestSupport's button search
		// allows.
		TestSupport.press(dialog.getContentPane(), "Advanced");
		assertTrue(pane.isVisible());
		assertFalse(pane.isCollapsed());
		dialog.dispose();
	}

	@Test
	public void theFormatTogglesShowTheStyleAtTheCaret() throws Exception {
		final JTextPane pane = onEdt(new Callable<JTextPane>() {
			public JTextPane call() throws Exception {
				JTextPane pane = new JTextPane();
				SimpleAttributeSet strong = new SimpleAttributeSet();
				StyleConstants.setBold(strong, true);
				StyleConstants.setItalic(strong, true);
				// Offsets 0 to 5 hold plain text and 6 to 11 the bold italic word; caret 10 falls
				// inside that word and caret 3 does not.
				pane.getStyledDocument().insertString(0, "plain ", null);
				pane.getStyledDocument().insertString(6, "strong", strong);
				return pane;
			}
		});
		// Both actions report the style at the pane's caret through SELECTED_KEY.
		final FormatBoldAction bold = new FormatBoldAction(pane);
		final FormatItalicAction italic = new FormatItalicAction(pane);
		for (final int caret : new int[] { 10, 3 }) {
			onEdt(new Callable<Void>() {
				public Void call() {
					pane.setCaretPosition(caret);
					return null;
				}
			});
			// An empty event-thread call lets work queued by the caret move run before the toggles
			// are read.
			onEdt(new Callable<Void>() {
				public Void call() {
					return null;
				}
			});
			// Caret 10 expects true for both toggles, caret 3 expects false.
			assertEquals(caret > 6, bold.getValue(Action.SELECTED_KEY));
			assertEquals(caret > 6, italic.getValue(Action.SELECTED_KEY));
		}
	}

	@Test
	public void interactionNodesAreFoundByPathAndInheritAttributes() {
		// A path given without a leading slash is stored with one, and asking again returns the
		// same node.
		InteractionNode line = InteractionNode.get(null, "billing/edit/line");
		assertEquals("/billing/edit/line", line.getPath());
		assertSame(line, InteractionNode.get(null, "billing/edit/line"));
		// The same node is also reached from the billing root by a relative path.
		assertSame(line, InteractionNode.getRoot("billing").getNode("edit/line"));
		assertTrue(InteractionNode.exists(InteractionNode.getRoot("billing"), "edit/line"));
		assertFalse(InteractionNode.exists(InteractionNode.getRoot("billing"), "edit/refunds"));
		// Set on the root, the attribute is read back through the descendant.
		InteractionNode.getRoot("billing").putAttribute("colour", "blue");
		assertEquals("blue", line.getAttribute("colour"));
	}
}
