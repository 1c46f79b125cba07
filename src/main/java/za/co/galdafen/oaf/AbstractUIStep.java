package za.co.galdafen.oaf;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;

import za.co.galdafen.utils.Copyright;

/**
 * Abstract implementation of basic {@link UIStep} functionality
 *
 *
 * @see UIStep
 */
@Copyright("2006 Sample Vendor Ltd")
public abstract class AbstractUIStep implements UIStep {

    /** Task in which this step is a part */
    protected Task task;
    /** Step prior to this one */
    protected UIStep previousStep;
    /** Immediate ancestor step */
    protected UIStep parentStep;
    /** Title of this step */
    private String title;
    /** Action groups to display for this step */
    protected final List<ActionGroup> actionGroups;
    /** Tools to display for this step */
    private List<Action> tools;
    /** Description of this step */
    protected String description;

    /**
     * Creates a new step in the given task and title
     * 
     * @param task Task in which this step is to appear
     * @param title Title for this step
     * @param previousStep Step prior to this one
     */
    protected AbstractUIStep(final Task task, final String title, final UIStep previousStep) {
        this(task, title, previousStep, null);
    }

    /**
     * Creates a new step in the given task and title
     * 
     * @param task Task in which this step is to appear
     * @param title Title for this step
     * @param previousStep Step prior to this one
     * @param parentStep Immediate ancestor step
     */
    protected AbstractUIStep(final Task task, final String title, final UIStep previousStep,
                             final UIStep parentStep) {
        this.task = task;
        actionGroups = new Vector<ActionGroup>();
        tools = new Vector<Action>();
        this.title = title;
        this.previousStep = previousStep;
        this.parentStep = parentStep;
    }

    public Task getCurrentTask() {
        return task;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns a new array on each call, so callers can keep or change it without touching the
     * step's own list.
     */
    public synchronized ActionGroup[] getActionGroups() {
        final ActionGroup[] ret = new ActionGroup[actionGroups.size()];
        actionGroups.toArray(ret);
        return ret;
    }

    public synchronized Action[] getTools() {
        final Action[] ret = new Action[tools.size()];
        tools.toArray(ret);
        return ret;
    }

    /**
     * Groups are shown in the order they are added; nothing stops the same group being added
     * twice.
     */
    protected void addActionGroup(final ActionGroup ag) {
        actionGroups.add(ag);
    }

    protected void addTool(final Action tool) {
        tools.add(tool);
    }

    /**
     * Marks the action through its "toggle" property before it joins the tools, so code reading
     * the tools can tell toggles from plain tools.
     */
    protected void addToggleTool(final Action toggle) {
        toggle.putValue("toggle", Boolean.TRUE);
        tools.add(toggle);
    }

    public UIStep getPreviousStep() {
        return previousStep;
    }

    public void deactivate() {
        // default does nothing
    }

    /**
     * With no parent of its own, a step takes its parent from the chain of previous steps. The
     * first step found with a parent supplies it, and the result is null if none has one.
     */
    public UIStep getParentStep() {
        if ((parentStep == null) && (previousStep != null)) {
            return previousStep.getParentStep();
        } else {
            return parentStep;
        }
    }

    /**
     * Returns null rather than an empty array, so callers must check for null.
     */
    public Action[] getShortcuts() {
        return null;
    }

    public void updateActions() {
        // do nothing
    }

    /**
     * {@inheritDoc}
     * <p>
     * The base implementation of this method uses the default focus 
     * traversal policy to find the first component in the UI (or in the 
     * frame's initial component if this step has no UI) and requests focus 
     * for it.
     */
    public void activate() {
        // A step with no UI of its own falls back to the frame's initial component, so focus still
        // lands somewhere sensible.
        JComponent comp = getUI();
        if (comp == null) {
            comp = Application.getInstance().getApplicationFrame().getInitialComponent();
        }

        final Component firstComponent =
            KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy()
                    .getFirstComponent(
                                       comp);
        // The traversal policy gives null when the container holds nothing focusable, and then
        // focus is left where it is.
        if (firstComponent != null) {
            firstComponent.requestFocus();
        }
    }

    /**
     * Also null by default, like getShortcuts.
     */
    public Action[] getQuickKeys() {
        return null;
    }

    public String getDescription() {
        return description;
    }

    /**
     * By default a step never blocks being entered or discarded; subclasses override these to
     * veto.
     */
    public boolean preValidate() {
        return true;
    }

    public boolean discard() {
        return true;
    }

}
