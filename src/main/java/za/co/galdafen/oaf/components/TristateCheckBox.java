package za.co.galdafen.oaf.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ActionMapUIResource;

import za.co.galdafen.plaf.MesIconFactory;

/**
 * A check box that cycles through three states on each mouse press or key press. The state lives
 * in its own field, not in the button model.
 */
public class TristateCheckBox extends JCheckBox
{

	/**
	 * The possible states for a TristateCheckBox.
	 */
	public static enum State {

		/**
		 * Mouse and keyboard cycle in this order and wrap: NOT_SELECTED, PARTIALY_SELECTED,
		 * SELECTED, then back to NOT_SELECTED.
		 */
		NOT_SELECTED, PARTIALY_SELECTED, SELECTED
	};

	/**
	 * Draws no background or border and paints a mark in every state, coloured by the state.
	 */
	protected static final class TristateCheckBoxIcon extends MesIconFactory.CheckBoxIcon
	{
		private static final int ICON_SIZE = 14;
		private static final Color PARTIALY_SELECTED_COLOR = new Color(0, 128, 0);
		private static final Color NOT_SELECTED_COLOR = new Color(128, 0, 0);
		private static final Color SELECTED_COLOR = new Color(225, 155, 0);

		protected void drawBackground(Component c, Graphics2D g, int x, int y, int width, int height)
		{
		}

		protected void drawBorder(Component c, Graphics2D g, int x, int y, int width, int height)
		{
		}

		@Override
		public int getIconHeight()
		{
			return ICON_SIZE;
		}

		@Override
		public int getIconWidth()
		{
			return ICON_SIZE;
		}

		/*
		 * Paints a cross, the normal tick or a dot depending on the state of the check box.
		 */
		@Override
		protected void paintTick(Component c, Graphics g, int x, int y, int width, int height, ButtonModel model)
		{
			// Works only on a TristateCheckBox; any other component makes this cast throw
			// ClassCastException.
			TristateCheckBox tcb = (TristateCheckBox) c;
			// NOT_SELECTED paints a cross, PARTIALY_SELECTED the inherited tick, and SELECTED a
			// filled dot.
			switch (tcb.getState())
			{
				case NOT_SELECTED:
					paintCross(c, g, x, y, width, height, model);
					break;
				case PARTIALY_SELECTED:
					super.paintTick(c, g, x, y, width, height, model);
					break;
				case SELECTED:
					paintDot(c, g, x, y, width, height, model);
					break;
			}
		}

		private void paintCross(Component c, Graphics g, int x, int y, int width, int height, ButtonModel model)
		{
			int right = x + width;
			int bottom = y + height;
			Graphics2D g2d = (Graphics2D) g;
			// The old stroke is restored afterwards so later painting with this Graphics does not
			// inherit the 2 pixel stroke.
			Stroke oldStroke = g2d.getStroke();
			g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g.setColor(getTickColor(c, model));
			// The 1 and 2 pixel insets keep the round caps inside the area: at x 0 with width 14
			// the line runs from 1 to 12.
			g.drawLine(x + 1, y + 1, right - 2, bottom - 2);
			g.drawLine(x + 1, bottom - 2, right - 2, y + 1);
			g2d.setStroke(oldStroke);
		}

		private void paintDot(Component c, Graphics g, int x, int y, int width, int height, ButtonModel model)
		{
			g.setColor(getTickColor(c, model));
			g.fillOval(x, y, width, height);
		}

		/**
		 * Always true, so a mark is painted even in NOT_SELECTED.
		 */
		protected boolean shouldDrawTick(Component c, ButtonModel model)
		{
			return true;
		}

		@Override
		protected Color getTickColor(Component c, ButtonModel model)
		{
			TristateCheckBox tcb = (TristateCheckBox) c;
			switch (tcb.getState())
			{
				case NOT_SELECTED:
					return NOT_SELECTED_COLOR;
				case PARTIALY_SELECTED:
					return PARTIALY_SELECTED_COLOR;
				case SELECTED:
					return SELECTED_COLOR;
				// With three constants this is reached only if State gains another constant.
				default:
					return super.getTickColor(c, model);
			}
		}
	}

	/**
	 * These strings equal the State constant names and are what getState(String) accepts.
	 */
	public static final String PARTIALY_SELECTED = "PARTIALY_SELECTED";
	public static final String SELECTED = "SELECTED";
	public static final String NOT_SELECTED = "NOT_SELECTED";

	/** This is a type safe enumerated value */
	private State state = State.PARTIALY_SELECTED;

	/**
	 * No-arg constructor.
	 */
	public TristateCheckBox()
	{
		// Starts NOT_SELECTED. The field's PARTIALY_SELECTED default applies only when the other
		// constructor gets a null state.
		this("", State.NOT_SELECTED);
	}

	/**
	 * Creates a tri-state check box with the specified text and state.
	 * 
	 * @param text
	 *            the text of the check box.
	 * @param initial
	 *            the initial state of the check box.
	 */
	public TristateCheckBox(String text, State initial)
	{
		super(text);
		if (initial != null)
		{
			setState(initial);
		}
		// Add a listener for when the mouse is pressed
		setIcon(new TristateCheckBoxIcon());
		// Goes through super because the override below drops every listener, so this handler is
		// the only one that sees presses.
		super.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				grabFocus();
				State current = getState();
				// The state must not be null here, although setState accepts null.
				if (current.equals(State.NOT_SELECTED))
				{
					setState(State.PARTIALY_SELECTED);
				}
				else if (current.equals(State.PARTIALY_SELECTED))
				{
					setState(State.SELECTED);
				}
				else if (current.equals(State.SELECTED))
				{
					setState(State.NOT_SELECTED);
				}
				// The check box is the source of the event. The action command is null.
				ActionEvent evt = new ActionEvent(TristateCheckBox.this, ActionEvent.ACTION_PERFORMED, null);
				fireActionPerformed(evt);
			}
		});

		// Reset the keyboard action map
		ActionMap map = new ActionMapUIResource();
		// The keyboard "pressed" action cycles exactly like the mouse handler.
		map.put("pressed", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				grabFocus();
				State current = getState();
				if (current.equals(State.NOT_SELECTED))
				{
					setState(State.PARTIALY_SELECTED);
				}
				else if (current.equals(State.PARTIALY_SELECTED))
				{
					setState(State.SELECTED);
				}
				else if (current.equals(State.SELECTED))
				{
					setState(State.NOT_SELECTED);
				}
				ActionEvent evt = new ActionEvent(TristateCheckBox.this, ActionEvent.ACTION_PERFORMED, null);
				fireActionPerformed(evt);
			}
		});
		// Releasing the key does nothing, so one key press moves the state one step.
		map.put("released", null);
		// Replaces the look and feel's map so these actions handle the button key bindings.
		SwingUtilities.replaceUIActionMap(this, map);
	}

	/**
	 * Ignores every listener, including ones a look and feel installs.
	 */
	public void addMouseListener(MouseListener l)
	{
	}

	/**
	 * Set the new state to either SELECTED, NOT_SELECTED or PARTIALY_SELECTED.
	 */
	public void setState(State state)
	{
		// Does not fire events or change the button model's selected flag.
		this.state = state;
		repaint();
	}

	/**
	 * Return the current state.
	 */
	public State getState()
	{
		return state;
	}

	/**
	 * Maps the boolean selection onto the SELECTED or NOT_SELECTED state.
	 */
	public void setSelected(boolean b)
	{
		// The button model is not touched, so isSelected() does not follow this call.
		if (b)
		{
			setState(State.SELECTED);
		}
		else
		{
			setState(State.NOT_SELECTED);
		}
	}

	/**
	 * Get the matching state for a given string. Returns state PARTIALY_SELECTED(default)
	 */
	public static final State getState(String str)
	{
		// Null and unknown strings give PARTIALY_SELECTED. Matching is case sensitive.
		State state = State.PARTIALY_SELECTED;
		if (str != null)
		{
			if (str.equals(SELECTED))
			{
				state = State.SELECTED;
			}
			else if (str.equals(PARTIALY_SELECTED))
			{
				state = State.PARTIALY_SELECTED;
			}
			else if (str.equals(NOT_SELECTED))
			{
				state = State.NOT_SELECTED;
			}
		}
		return state;
	}

}
