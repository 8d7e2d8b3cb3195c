/*
 * Drives the dock's buttons and menus for a CaptureSource model. It reacts to clicks on dock
 * toggle buttons, on the shared popup items and on the dock menu, and it rebuilds menu contents
 * just before they appear. Each dock button maps to its TaskItem through model.taskItems.
 * Selecting a button pushes it onto its side panel's stack and onto model.dockOrder, while an item
 * in mode 3 takes over the model's center instead. Layout changes are wrapped in
 * beforeHide/beforeShow and afterHide/afterShow hooks whose exceptions are swallowed. Floating
 * items are wrapped in frames by createDockFrame and taken back out by collapseToFrame and
 * applyDockState.
 */
package com.lf.commons.dock;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.document.options.DockState;
import com.lf.commons.ui.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.lf.commons.lookandfeel.ThemeChangeListener;

public class DockMenuController implements ThemeChangeListener,  ActionListener,
MenuListener, PopupMenuListener {

    /**
     * Shared state that every method reads: panels, stacks, button maps and menu items. It must be
     * set before any handler runs, because the no-argument constructor leaves it null.
     */
    protected CaptureSource model = null;

    /**
     * Succeeds only when Beans.isDesignTime() is true. In any other context it throws
     * InstantiationException, so normal code must pass a model.
     */
    public DockMenuController() throws InstantiationException {
        // Only allowed for design-time tools
        if (Beans.isDesignTime()) {
            return;
        }
        else throw new InstantiationException("Do not use this constructor!");
    }

    public DockMenuController(CaptureSource model) {
        this.model = model;
    }

    /**
     * Appends one entry to menu per component of panel and returns how many components the panel
     * had, which menuSelected uses to decide on separators. Every component is cast to
     * JToggleButton and looked up in taskItems, so the panel may hold only registered dock
     * buttons.
     */
    private int addDockMenuItems(JMenu menu, JPanel panel) {
        Component[] comps = panel.getComponents();

        for (int i = 0; i < comps.length; i++) {
            JToggleButton button = (JToggleButton) comps[i];
            TaskItem taskItem = (TaskItem) model.taskItems.get(button);
            // A floating item counts as shown only when its component is inside a frame; a
            // floating item with no frame gets the dock/window submenu.
            Frame owner = DialogUtils.getFrameOf(taskItem.getComponent());
            // Shown items get a check box, hidden ones a dock/window submenu
            boolean shown = button.isVisible() || 
            	(taskItem.isFloating() && owner != null);
            if (shown) {
                JCheckBoxMenuItem item = new JCheckBoxMenuItem();
                item.setText(taskItem.getTitle());
                item.setIcon(taskItem.getIcon());
                item.setSelected(true);
                item.setEnabled(button.isEnabled());
                item.addActionListener(this);
                // The command is the menu's item count before the add, which is the index this
                // item receives. For example, with three entries already present (separators
                // included) the command is "3", so commands stay unique across all four panels.
                String command = String.valueOf(menu.getItemCount());
                item.setActionCommand(command);
                menu.add(item);
                // buttonsByCommand lets actionPerformed turn the command back into the button.
                // menuSelected clears it before each rebuild.
                model.buttonsByCommand.put(command, button);
            } else {
                JMenu button_menu = new JMenu();
                button_menu.setText(taskItem.getTitle());
                button_menu.setIcon(taskItem.getIcon());
                menu.add(button_menu);

                JMenuItem dock_item = new JMenuItem();
                dock_item.setText(Messages.getString(getClass(),
                        "SUBMENU_DOCK"));
                dock_item.addActionListener(this);
                // The count already includes button_menu, so n is the submenu's own index. Both
                // sub-items share n and differ only by suffix: a menu of 3 entries gains the
                // submenu and yields "4_DOCK" and "4_WINDOW". actionPerformed tells them apart
                // with endsWith.
                String command = String.valueOf(menu.getItemCount()) + '_' + 
                	"DOCK";
                dock_item.setActionCommand(command);
                button_menu.add(dock_item);
                model.buttonsByCommand.put(command, button);

                JMenuItem window_item = new JMenuItem();
                window_item.setText(Messages.getString(getClass(),
                        "SUBMENU_WINDOW"));
                window_item.addActionListener(this);
                command = String.valueOf(menu.getItemCount()) + '_' + 
                	"WINDOW";
                window_item.setActionCommand(command);
                button_menu.add(window_item);
                model.buttonsByCommand.put(command, button);
            }
        }

        return comps.length;

    }

    /**
     * Rebuilds button0's panel with button0 and button1 exchanged and every other component kept
     * in order, assigning fresh GridBagConstraints from each position i. Top and bottom panels lay
     * out a row with a 2-pixel right gap; left and right panels lay out a column with a 2-pixel
     * bottom gap. For example, [A,B,C] with swap(B,C) becomes A at 0, C at 1 and B at 2. Callers
     * pass neighbours from the same panel.
     */
    protected void swapButtons(JToggleButton button0, JToggleButton button1) {

        JPanel panel = (JPanel) button0.getParent();
        GridBagLayout layout = (GridBagLayout) panel.getLayout();

        Component[] comps = panel.getComponents();

        // Everything is removed first so that re-adding in loop order sets the new component
        // order, not only the constraints.
        panel.removeAll();

        for (int i = 0; i < comps.length; i++) {

            Component component = null;

            if (comps[i] == button0) {
                component = button1;
            } else if (comps[i] == button1) {
                component = button0;
            } else {
                component = comps[i];
            }

            GridBagConstraints constraints = new GridBagConstraints();

            if (panel == model.topPanel) {
                constraints.gridx = i;
                constraints.gridy = 0;
                constraints.insets = new Insets(0, 0, 0, 2);
            } else if (panel == model.bottomPanel) {
                constraints.gridx = i;
                constraints.gridy = 0;
                constraints.insets = new Insets(0, 0, 0, 2);
            } else if (panel == model.leftPanel) {
                constraints.gridx = 0;
                constraints.gridy = i;
                constraints.insets = new Insets(0, 0, 2, 0);
            } else if (panel == model.rightPanel) {
                constraints.gridx = 0;
                constraints.gridy = i;
                constraints.insets = new Insets(0, 0, 2, 0);
            }

            layout.setConstraints(component, constraints);
            panel.add(component);
            // Hiding and re-showing each component makes it invalidate and repaint in its new
            // slot.
            component.setVisible(false);
            component.setVisible(true);

        }

    }

    /**
     * Puts taskItem's component alone in the model's center, replacing the single or tabbed
     * center. The current center item is saved in previousCenter so restoreFromCenter can reselect
     * it. Hooks run in this order: other selected items' beforeHide, this item's beforeShow, the
     * swap, then the matching after-hooks. Other items receive their own position, while this item
     * receives model.captureState(taskItem).
     */
    protected void showInCenter(TaskItem taskItem) {

        Component component = taskItem.getComponent();

        model.previousCenter = model.currentCenterItem;

        Enumeration keys = model.taskItems.keys();
        while (keys.hasMoreElements()) {
            JToggleButton button = (JToggleButton) keys.nextElement();
            TaskItem checkItem = (TaskItem) model.taskItems.get(button);
            if (checkItem != taskItem && button.isSelected()) {
                try {
                    checkItem.beforeHide(checkItem.getPosition());
                } catch (Exception e) {
                }
            }
        }

        try {
            taskItem.beforeShow(model.captureState(taskItem));
        } catch (Exception e) {
        }

        // The model's layout must be a BorderLayout, or this cast fails. Whatever currently fills
        // CENTER is removed before centerPanel is added.
        Component cent = ((BorderLayout) model.getLayout()).
                getLayoutComponent(BorderLayout.CENTER);
        if (cent != null) {
            model.remove((Component) cent);
        }

        model.centerPanel.add(BorderLayout.CENTER, component);

        model.add(BorderLayout.CENTER, model.centerPanel);
        // Hiding and re-showing centerPanel forces it to lay out again with the new child.
        model.centerPanel.setVisible(false);
        model.centerPanel.setVisible(true);

        // Only buttons registered in taskItems are disabled, so while this item fills the center
        // its own button is the one way back.
        Vector comps = new Vector(0);
        ComponentUtils.collectComponents(model, comps,
                JToggleButton.class.getName());

        // Disable every other dock button while an item fills the center
        int size = comps.size();
        for (int i = 0; i < size; i++) {
            JToggleButton button = (JToggleButton) comps.elementAt(i);
            if (model.taskItems.containsKey(button) &&
                    model.taskItems.get(button) != taskItem) {
                button.setEnabled(false);
            }
        }
        comps.removeAllElements();

        // centerActive is set before selectCenter so that the model sees the center state when it
        // reacts to the selection.
        model.centerActive = true;
        model.selectCenter(taskItem);

        keys = model.taskItems.keys();
        while (keys.hasMoreElements()) {
            JToggleButton button = (JToggleButton) keys.nextElement();
            TaskItem checkItem = (TaskItem) model.taskItems.get(button);
            if (checkItem != taskItem && button.isSelected()) {
                try {
                    checkItem.afterHide(checkItem.getPosition());
                } catch (Exception e) {
                }
            }
        }

        try {
            taskItem.afterShow(model.captureState(taskItem));
        } catch (Exception e) {
        }

    }

    /**
     * Reverses showInCenter. Other selected items get beforeShow and this item gets beforeHide,
     * then the model's CENTER slot is refilled with whichever of singleCenter or tabbedCenter is
     * model.currentCenter. If it is neither, CENTER stays empty. Every registered button is
     * re-enabled and previousCenter is selected again and then cleared, so a later showInCenter
     * starts fresh. The after-hooks then run in the same order as the before-hooks.
     */
    protected void restoreFromCenter(TaskItem taskItem) {

        Component component = taskItem.getComponent();

        Enumeration keys = model.taskItems.keys();
        while (keys.hasMoreElements()) {
            JToggleButton button = (JToggleButton) keys.nextElement();
            TaskItem checkItem = (TaskItem) model.taskItems.get(button);
            if (checkItem != taskItem && button.isSelected()) {
                try {
                    checkItem.beforeShow(checkItem.getPosition());
                } catch (Exception e) {
                }
            }
        }

        try {
            taskItem.beforeHide(model.captureState(taskItem));
        } catch (Exception e) {
        }

        Component cent = ((BorderLayout) model.getLayout()).
                getLayoutComponent(BorderLayout.CENTER);
        if (cent != null) {
            model.remove((Component) cent);
        }

        if (model.currentCenter == model.singleCenter) {
            model.add(BorderLayout.CENTER, model.singleCenter);
            model.singleCenter.setVisible(false);
            model.singleCenter.setVisible(true);
        } else if (model.currentCenter == model.tabbedCenter) {
            model.add(BorderLayout.CENTER, model.tabbedCenter);
            model.tabbedCenter.setVisible(false);
            model.tabbedCenter.setVisible(true);
        }

        // The preferred height is reset to the item's stored height while the current preferred
        // width is kept, so the item returns to its side at its docked size.
        component.setPreferredSize(new Dimension(component.getPreferredSize().
                width, taskItem.getHeight()));

        Vector comps = new Vector(0);
        ComponentUtils.collectComponents(model, comps,
                JToggleButton.class.getName());

        int size = comps.size();
        for (int i = 0; i < size; i++) {
            JToggleButton button = (JToggleButton) comps.elementAt(i);
            if (model.taskItems.containsKey(button)) {
                button.setEnabled(true);
            }
        }
        comps.removeAllElements();

        model.centerActive = false;
        model.selectCenter(model.previousCenter);
        model.previousCenter = null;

        keys = model.taskItems.keys();
        while (keys.hasMoreElements()) {
            JToggleButton button = (JToggleButton) keys.nextElement();
            TaskItem checkItem = (TaskItem) model.taskItems.get(button);
            if (checkItem != taskItem && button.isSelected()) {
                try {
                    checkItem.afterShow(checkItem.getPosition());
                } catch (Exception e) {
                }
            }
        }

        try {
            taskItem.afterHide(model.captureState(taskItem));
        } catch (Exception e) {
        }

    }

    /**
     * Dispatches on the event source. The JCheckBoxMenuItem test must stay before the JMenuItem
     * test, because JCheckBoxMenuItem extends JMenuItem and would otherwise fall into the
     * plain-item branch.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        Object source = e.getSource();

        if (source instanceof JToggleButton) {

            JToggleButton button = (JToggleButton) source;

            TaskItem taskItem = (TaskItem) model.taskItems.get(button);

            boolean selected = button.isSelected();
            // A mode 3 button toggles the center view instead of its side stack.
            if (taskItem.getMode() == 3) {
                if (selected) {
                    showInCenter(taskItem);
                } else {
                    restoreFromCenter(taskItem);
                }
            } else {
                Stack stack = null;

                // The stack is picked by the panel holding the button. A button outside the four
                // panels is ignored, and its docked flag is left unchanged because of the early
                // return.
                if (button.getParent() == model.topPanel) {
                    stack = model.topStack;
                } else if (button.getParent() == model.bottomPanel) {
                    stack = model.bottomStack;
                } else if (button.getParent() == model.leftPanel) {
                    stack = model.leftStack;
                } else if (button.getParent() == model.rightPanel) {
                    stack = model.rightStack;
                } else {
                    return;
                }

                if (selected) {

                    // The button currently on top of the stack, if any, is the item being covered;
                    // it gets the hide hooks around the stack update.
                    JToggleButton current = null;
                    TaskItem currentItem = null;
                    if (!stack.isEmpty()) {
                        current = (JToggleButton) stack.peek();
                    }
                    if (current != null) {
                        currentItem = (TaskItem) model.taskItems.get(current);
                    }
                    if (currentItem != null) {
                        try {
                            currentItem.beforeHide(currentItem.getPosition());
                        } catch (Exception ex) {
                        }
                    }

                    try {
                        taskItem.beforeShow(taskItem.getPosition());
                    } catch (Exception ex) {
                    }

                    // Removing before pushing moves the button to the top without duplicating it:
                    // [A,B] with A selected becomes [B,A]. dockOrder is kept the same way by key.
                    stack.remove(button);

                    stack.push(button);
                    model.dockOrder.remove(taskItem.getKey());
                    model.dockOrder.push(taskItem.getKey());

                    model.updateStack(stack);

                    if (currentItem != null) {
                        try {
                            currentItem.afterHide(currentItem.getPosition());
                        } catch (Exception ex) {
                        }
                    }

                    try {
                        taskItem.afterShow(taskItem.getPosition());
                    } catch (Exception ex) {
                    }

                } else {

                    try {
                        taskItem.beforeHide(taskItem.getPosition());
                    } catch (Exception ex) {
                    }

                    // pop() drops the top entry, and on an empty stack it throws
                    // EmptyStackException. The new top, if any, is shown in its place.
                    stack.pop();
                    model.dockOrder.remove(taskItem.getKey());

                    JToggleButton current = null;
                    TaskItem currentItem = null;
                    if (!stack.isEmpty()) {
                        current = (JToggleButton) stack.peek();
                    }
                    if (current != null) {
                        currentItem = (TaskItem) model.taskItems.get(current);
                    }
                    if (currentItem != null) {
                        try {
                            currentItem.beforeShow(currentItem.getPosition());
                        } catch (Exception ex) {
                        }
                    }

                    model.updateStack(stack);

                    try {
                        taskItem.afterHide(taskItem.getPosition());
                    } catch (Exception ex) {
                    }
                    if (currentItem != null) {
                        try {
                            currentItem.afterShow(currentItem.getPosition());
                        } catch (Exception ex) {
                        }
                    }

                }
                
                // After a selection the new item becomes the center selection. After a deselection
                // the most recently docked key left in dockOrder is selected, and an empty
                // dockOrder leaves the selection unchanged.
                if (selected){
                	model.selectCenter(taskItem);
                }
                else if (!model.dockOrder.isEmpty()){
                	model.selectKey((String)model.dockOrder.peek());
                }
                
                
            }

            // The docked flag mirrors the button's selection in both the mode 3 and the stack
            // paths.
            taskItem.setDockedFlag(selected);

        } else if (source instanceof JCheckBoxMenuItem) {

            // Each popup entry finds its dock button as the invoker of the popup it belongs to.
            // When the item is open in the center (selected and mode 3), the button is toggled
            // before and after setMode, so that closing happens under mode 3 and reopening under
            // the new mode.
            if (source == model.modeItem1) {
                JPopupMenu mnu = ComponentUtils.getPopupMenu((JCheckBoxMenuItem) source);
                JToggleButton button = (JToggleButton) mnu.getInvoker();
                TaskItem taskItem = (TaskItem) model.taskItems.get(button);
                if (button.isSelected() && taskItem.getMode() == 3) {
                	ButtonSelection.toggle(button);
                    taskItem.setMode(1);
                    ButtonSelection.toggle(button);
                } else {
                    taskItem.setMode(1);
                }
            } else if (source == model.modeItem2) {
                JPopupMenu mnu = ComponentUtils.getPopupMenu((JCheckBoxMenuItem) source);
                JToggleButton button = (JToggleButton) mnu.getInvoker();
                TaskItem taskItem = (TaskItem) model.taskItems.get(button);
                if (button.isSelected() && taskItem.getMode() == 3) {
                	ButtonSelection.toggle(button);
                    taskItem.setMode(2);
                    ButtonSelection.toggle(button);
                } else {
                    taskItem.setMode(2);
                }
            } else if (source == model.modeItem3) {
                JPopupMenu mnu = ComponentUtils.getPopupMenu((JCheckBoxMenuItem) source);
                JToggleButton button = (JToggleButton) mnu.getInvoker();
                TaskItem taskItem = (TaskItem) model.taskItems.get(button);
                // The mode is set before showInCenter. A component that is visible is first
                // detached from the current center, so it is not kept in two containers.
                taskItem.setMode(3);
                if (button.isSelected()) {
                	if (taskItem.getComponent().isVisible()){
                		model.currentCenter.detach(taskItem);
                	}
                    showInCenter(taskItem);
                }
            } else if (source == model.frameItem) {
                // Floats the item into its own frame, restored from any minimised state and
                // raised.
                JPopupMenu mnu = ComponentUtils.getPopupMenu((JCheckBoxMenuItem) source);
                JToggleButton button = (JToggleButton) mnu.getInvoker();
                JFrame frame = this.createDockFrame(
                        (TaskItem) model.taskItems.get(button));
                frame.setState(Frame.NORMAL);
                frame.toFront();
            } else if (source == model.visibilityItem) {

                JPopupMenu mnu = ComponentUtils.getPopupMenu((JCheckBoxMenuItem) source);
                JToggleButton button = (JToggleButton) mnu.getInvoker();
                TaskItem taskItem = (TaskItem) model.taskItems.get(button);
                // The pinned flag takes the check box's state as it is after the click.
                taskItem.setPinned(((JCheckBoxMenuItem) source).isSelected());

            } else {

                // A dock-menu check item from addDockMenuItems. These are built already checked,
                // so a click means "hide". A floating item first stores its window location and
                // component size so it can later reappear in place, then applyDockState with
                // HIDDEN closes it without re-docking. A docked item is deselected first so its
                // stack and hooks are updated, then its button is hidden.
                JCheckBoxMenuItem source_item = (JCheckBoxMenuItem) source;
                JToggleButton button = (JToggleButton) model.buttonsByCommand.
                        get(source_item.getActionCommand());
                TaskItem taskItem = (TaskItem) model.taskItems.get(button);
                if (taskItem.isFloating()) {
                    Window window = DialogUtils.getWindow(taskItem.getComponent());
                    taskItem.setX(window.getLocation().x);
                    taskItem.setY(window.getLocation().y);
                    taskItem.setWidth(taskItem.getComponent().getSize().width);
                    taskItem.setHeight(taskItem.getComponent().getSize().
                            height);
                    window.setVisible(false);
                    this.applyDockState(taskItem, DockState.HIDDEN);
                } else {
                    if (button.isSelected()) {
                        ButtonSelection.toggle(button);
                    }
                    button.setVisible(false);
                }
                taskItem.setVisibleFlag(button.isVisible());

            }

        } else if (source instanceof JMenuItem) {

            JMenuItem source_item = (JMenuItem) source;
            // When no popup menu is found, the item is treated as a dock-menu submenu entry and
            // handled by its action command in the last branch.
            JPopupMenu mnu = ComponentUtils.getPopupMenu(
                    (JMenuItem) source_item);
            if (mnu != null) {
                JToggleButton button = (JToggleButton) mnu.getInvoker();
                boolean selected = button.isSelected();
                TaskItem taskItem = (TaskItem) model.taskItems.get(button);
                if (source == model.hideItem) {
                    model.detach(taskItem);
                } else if (source == model.closeItem) {

                    // Closing a mode 3 item only toggles its button, which takes the
                    // restoreFromCenter path. Other items follow the same sequence as a deselect,
                    // and the center selection is cleared if this item held it.
                    if (taskItem.getMode() == 3) {
                    	ButtonSelection.toggle(button);
                    } else {

                        Stack stack = null;

                        if (button.getParent() == model.topPanel) {
                            stack = model.topStack;
                        } else if (button.getParent() == model.bottomPanel) {
                            stack = model.bottomStack;
                        } else if (button.getParent() == model.leftPanel) {
                            stack = model.leftStack;
                        } else if (button.getParent() == model.rightPanel) {
                            stack = model.rightStack;
                        } else {
                            return;
                        }

                        try {
                            taskItem.beforeHide(taskItem.getPosition());
                        } catch (Exception ex) {
                        }

                        stack.pop();
                        model.dockOrder.remove(taskItem.getKey());

                        JToggleButton current = null;
                        TaskItem currentItem = null;
                        if (!stack.isEmpty()) {
                            current = (JToggleButton) stack.peek();
                        }
                        if (current != null) {
                            currentItem = (TaskItem) model.taskItems.get(current);
                        }
                        if (currentItem != null) {
                            try {
                                currentItem.beforeShow(currentItem.getPosition());
                            } catch (Exception ex) {
                            }
                        }

                        model.updateStack(stack);
                        if (taskItem == model.currentCenterItem){
                        	model.selectCenter((TaskItem)null);
                        }

                        try {
                            taskItem.afterHide(taskItem.getPosition());
                        } catch (Exception ex) {
                        }
                        if (currentItem != null) {
                            try {
                                currentItem.afterShow(currentItem.getPosition());
                            } catch (Exception ex) {
                            }
                        }
                    }

                } else if (source == model.toggleItem) {
                	ButtonSelection.toggle(button);
                } else if (source == model.dockToTopItem) {
                    // dockTo followed by placeIn moves the item to another side; the numbers
                    // passed are 1 for top, 2 for left, 4 for right and 3 for bottom. placeIn
                    // returns the button now representing the item, and that button is toggled
                    // when the old one was selected, so the item stays open.
                    model.dockTo(taskItem);
                    button = model.placeIn(taskItem, 1);
                    if (selected) {
                    	ButtonSelection.toggle(button);
                    }
                } else if (source == model.dockToLeftItem) {
                    model.dockTo(taskItem);
                    button = model.placeIn(taskItem, 2);
                    if (selected) {
                    	ButtonSelection.toggle(button);
                    }
                } else if (source == model.dockToRightItem) {
                    model.dockTo(taskItem);
                    button = model.placeIn(taskItem, 4);
                    if (selected) {
                    	ButtonSelection.toggle(button);
                    }
                } else if (source == model.dockToBottomItem) {
                    model.dockTo(taskItem);
                    button = model.placeIn(taskItem, 3);
                    if (selected) {
                    	ButtonSelection.toggle(button);
                    }
                } else if (source == model.moveBeforeItem ||
                        source == model.moveBeforeAltItem) {

                    // Swaps with the previous neighbour. popupMenuWillBecomeVisible disables this
                    // entry at index 0, so the index used here is at least 0.
                    JPanel panel = (JPanel) button.getParent();
                    swapButtons(button,
                            (JToggleButton) panel.getComponent(ComponentUtils.indexOf(
                            panel, button) - 1));

                } else if (source == model.moveAfterItem ||
                        source == model.moveAfterAltItem) {

                    // Swaps with the next neighbour. This entry is disabled for the last button,
                    // which keeps index + 1 within the panel.
                    JPanel panel = (JPanel) button.getParent();
                    swapButtons(button, (JToggleButton) panel.getComponent(
                            ComponentUtils.indexOf(panel, button) + 1));

                }

            } else {

                // The command comes from addDockMenuItems as "n_DOCK" or "n_WINDOW". DOCK re-docks
                // a hidden or frameless item, makes its button visible and selects it if it is not
                // already selected. WINDOW floats it into a frame instead.
                String command = source_item.getActionCommand();
                JToggleButton button = (JToggleButton) model.buttonsByCommand.
                        get(command);
                TaskItem taskItem = (TaskItem) model.taskItems.get(button);
                if (command.endsWith("DOCK")) {
                    taskItem.setFloating(false);
                    button.setVisible(true);
                    taskItem.setVisibleFlag(true);
                    taskItem.setDockedFlag(button.isSelected());
                    if (!button.isSelected()) {
                    	ButtonSelection.toggle(button);
                    }
                } else if (command.endsWith("WINDOW")) {
                    JFrame frame = this.createDockFrame(taskItem);
                    frame.setState(Frame.NORMAL);
                    frame.toFront();
                }

            }

        }

    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    /**
     * Configures the shared popup items for the button that invoked the popup, right before it
     * appears. Toggle is enabled only for an unselected button and close only for a selected one.
     * popupItems is refilled with the three dock targets other than the current side. Top and
     * bottom panels show the Alt move items, while left and right show the plain ones. With three
     * buttons, index 0 disables move-before and index 2 disables move-after. If the panel is none
     * of the four, the move and dock items keep their last state and popupItems stays empty.
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

        JToggleButton button = (JToggleButton) model.dockPopup.getInvoker();
        TaskItem taskItem = (TaskItem) model.taskItems.get(button);
        boolean enabled = button.isEnabled();

        model.toggleItem.setEnabled(enabled && !button.isSelected());
        model.closeItem.setEnabled(enabled && button.isSelected());
        model.hideItem.setEnabled(enabled);
        model.popupItems.removeAll();
        JPanel panel = (JPanel) button.getParent();
        int index = ComponentUtils.indexOf(panel, button);
        if (panel == model.topPanel) {
            model.moveBeforeItem.setVisible(false);
            model.moveAfterItem.setVisible(false);
            model.moveBeforeAltItem.setVisible(true);
            model.moveAfterAltItem.setVisible(true);
            model.moveBeforeAltItem.setEnabled(enabled && index >= 1);
            model.moveAfterAltItem.setEnabled(enabled &&
                    index < panel.getComponentCount() - 1);
            model.dockToLeftItem.setEnabled(enabled);
            model.dockToRightItem.setEnabled(enabled);
            model.dockToBottomItem.setEnabled(enabled);
            model.popupItems.add(model.dockToLeftItem);
            model.popupItems.add(model.dockToRightItem);
            model.popupItems.add(model.dockToBottomItem);
        } else if (panel == model.bottomPanel) {
            model.moveBeforeItem.setVisible(false);
            model.moveAfterItem.setVisible(false);
            model.moveBeforeAltItem.setVisible(true);
            model.moveAfterAltItem.setVisible(true);
            model.moveBeforeAltItem.setEnabled(enabled && index >= 1);
            model.moveAfterAltItem.setEnabled(enabled &&
                    index < panel.getComponentCount() - 1);
            model.dockToTopItem.setEnabled(enabled);
            model.dockToLeftItem.setEnabled(enabled);
            model.dockToRightItem.setEnabled(enabled);
            model.popupItems.add(model.dockToTopItem);
            model.popupItems.add(model.dockToLeftItem);
            model.popupItems.add(model.dockToRightItem);
        } else if (panel == model.leftPanel) {
            model.moveBeforeItem.setVisible(true);
            model.moveAfterItem.setVisible(true);
            model.moveBeforeItem.setEnabled(enabled && index >= 1);
            model.moveAfterItem.setEnabled(enabled &&
                    index < panel.getComponentCount() - 1);
            model.moveBeforeAltItem.setVisible(false);
            model.moveAfterAltItem.setVisible(false);
            model.dockToTopItem.setEnabled(enabled);
            model.dockToRightItem.setEnabled(enabled);
            model.dockToBottomItem.setEnabled(enabled);
            model.popupItems.add(model.dockToTopItem);
            model.popupItems.add(model.dockToRightItem);
            model.popupItems.add(model.dockToBottomItem);
        } else if (panel == model.rightPanel) {
            model.moveBeforeItem.setVisible(true);
            model.moveAfterItem.setVisible(true);
            model.moveBeforeItem.setEnabled(enabled && index >= 1);
            model.moveAfterItem.setEnabled(enabled &&
                    index < panel.getComponentCount() - 1);
            model.moveBeforeAltItem.setVisible(false);
            model.moveAfterAltItem.setVisible(false);
            model.dockToTopItem.setEnabled(enabled);
            model.dockToLeftItem.setEnabled(enabled);
            model.dockToBottomItem.setEnabled(enabled);
            model.popupItems.add(model.dockToTopItem);
            model.popupItems.add(model.dockToLeftItem);
            model.popupItems.add(model.dockToBottomItem);
        }
        // The current mode's entry is checked and disabled, so choosing a mode always means a
        // change. The frame entry is likewise disabled while the item already floats.
        int mode = taskItem.getMode();
        model.modeItem1.setSelected(mode == 1);
        model.modeItem1.setEnabled(enabled && mode != 1);
        model.modeItem2.setSelected(mode == 2);
        model.modeItem2.setEnabled(enabled && mode != 2);
        model.modeItem3.setSelected(mode == 3);
        model.modeItem3.setEnabled(enabled && mode != 3);
        model.frameItem.setSelected(taskItem.isFloating());
        model.frameItem.setEnabled(enabled && !taskItem.isFloating());
        boolean pinned = taskItem.isPinned();
        model.visibilityItem.setSelected(pinned);
    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }

    /**
     * Rebuilds the dock menu each time it opens, so the entries reflect the current buttons.
     * buttonsByCommand is cleared first so commands from an earlier build cannot resolve. Panels
     * are added in the order top, left, right, bottom, with a separator after each non-empty group
     * except bottom. An empty result gets one disabled placeholder item.
     */
    @Override
    public void menuSelected(MenuEvent e) {
        model.dockMenu.removeAll();
        model.buttonsByCommand.clear();

        int num_items = 0;
        num_items = addDockMenuItems(model.dockMenu, model.topPanel);
        if (num_items > 0) {
            model.dockMenu.addSeparator();
        }
        num_items = addDockMenuItems(model.dockMenu, model.leftPanel);
        if (num_items > 0) {
            model.dockMenu.addSeparator();
        }
        num_items = addDockMenuItems(model.dockMenu, model.rightPanel);
        if (num_items > 0) {
            model.dockMenu.addSeparator();
        }
        num_items = addDockMenuItems(model.dockMenu, model.bottomPanel);
        if (model.dockMenu.getItemCount() == 0) {
            JMenuItem mitem = new JMenuItem();
            mitem.setText(Messages.getString(DockMenuController.class,
                    "NOT_AVAILABLE"));
            mitem.setEnabled(false);
            model.dockMenu.add(mitem);
        }
    }

    @Override
    public void onThemeChanged(String oldTheme, String newTheme) {
        // Components of unselected items are not in the tree and need an explicit update
        Enumeration keys = model.taskItems.keys();
        while (keys.hasMoreElements())
        {
            JToggleButton button = (JToggleButton)keys.nextElement();
            TaskItem item = (TaskItem) model.taskItems.get(button);
            Component comp = item.getComponent();
            // Selected items are skipped. Each update is guarded on its own, so a failure on one
            // component does not stop the others.
            if (button.isSelected()) continue;
            try {
                SwingUtilities.updateComponentTreeUI(comp);
            } catch (Exception e) {}

        }

    }

    @Override
    public void onScaleChanged() {
        // A scale change reuses the theme refresh. The theme names are passed as null and are not
        // read there.
        onThemeChanged((String) null, (String) null);
    }

    /**
     * Wraps the item's component in a new frame owned by the item's window owner and returns it
     * visible. A saved width of at least 1 restores the saved size. Otherwise a component with
     * zero width or height is sized from its position: 2 or 4 take savedWidthOther by the model's
     * height, and 1 or 3 take the model's width by the item's height. For example, saved width 0,
     * position 2, savedWidthOther 250 and model height 600 give 250x600. Any other case keeps the
     * current size.
     */
    protected JFrame createDockFrame(TaskItem taskItem) {

        Window windowOwner = DialogUtils.getWindow(taskItem.
                getWindowOwner());

        // model.refreshItem runs only while the component is still on screen, before it is moved
        // into the frame.
        if (taskItem.getComponent().isShowing()) {
            model.refreshItem(taskItem);
        }
        
        Dimension size = null;
        if (taskItem.getSavedWidth() >= 1) {
            size = new Dimension(taskItem.getSavedWidth(),
                    taskItem.getSavedHeight());
        } else {
        	Component comp = taskItem.getComponent();
            if (comp.getSize().width == 0 || comp.getSize().height == 0) {
                int mode = taskItem.getPosition();
                if (mode == 2 ||
                        mode == 4) {
                    size = new Dimension(taskItem.
                            getSavedWidthOther(),
                            model.getHeight());
                } else if (mode == 1 ||
                        mode == 3) {
                    size = new Dimension(model.getWidth(),
                            taskItem.getHeight());
                }
            }
        }

        if (size != null) {
            taskItem.getComponent().setSize(size);
        }

        JFrame frame = DialogUtils.wrapInFrame(taskItem.getComponent(),
                windowOwner, taskItem.
                getTitle(), taskItem.getIcon());
        
        model.registerItem(taskItem);

        // -1 in X or in the window state means no stored value, so the frame keeps its default.
        if (taskItem.getX() != -1) {
            frame.setLocation(taskItem.getX(), taskItem.getY());
        }
        if (taskItem.getWindowState() != -1) {
            frame.setState(taskItem.getWindowState());
        }

        // The docked flag is saved before detach and written back afterwards, so detaching for the
        // float does not alter the stored docked state.
        boolean wasDockedFlag = taskItem.isDockedFlag();
        this.model.detach(taskItem);
        taskItem.setFloating(true);
        taskItem.setOpen(true);
        taskItem.setDockedFlag(wasDockedFlag);
        
        // HIDE_ON_CLOSE keeps the frame alive on close; WindowCloseListener receives the close,
        // and applyDockState disposes the frame later.
        frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        this.model.trackFrame(frame);

        Messages.getInstance().register(frame);

        try {
            taskItem.beforeShow(model.captureState(taskItem));
        } catch (Exception ex) {
        }
        frame.addWindowListener(new WindowCloseListener(this, taskItem));
        frame.setVisible(true);
        try {
            taskItem.afterShow(model.captureState(taskItem));
        } catch (Exception ex) {
        }

        // The focus listener is added last; applyDockState removes it before disposing the frame.
        frame.addWindowFocusListener(model.focusListener);

        return frame;
    }

    /**
     * Takes a floating item out of its frame and applies model.dockTarget. The component must
     * currently sit inside a frame. Its size is stored as both current and saved dimensions, and
     * the frame location and state are stored, so that createDockFrame can reopen it as it was.
     * The hide hooks run around hiding the frame.
     */
    final void collapseToFrame(TaskItem taskItem) {

        Frame frame = DialogUtils.getFrameOf(taskItem.getComponent());

        Dimension size = taskItem.getComponent().getSize();
        taskItem.setWidth(size.width);
        taskItem.setHeight(size.height);
        taskItem.setSavedWidth(size.width);
        taskItem.setSavedHeight(size.height);

        taskItem.setX(frame.getLocation().x);
        taskItem.setY(frame.getLocation().y);
        taskItem.setWindowState(frame.getState());

        try {
            taskItem.beforeHide(model.captureState(taskItem));
        } 
        catch (Exception ex) {}

        frame.setVisible(false);
        
        try{
            taskItem.afterHide(model.captureState(taskItem));
        }
        catch (Exception ex) {}


        applyDockState(taskItem, model.dockTarget);

    }

    /**
     * Detaches the item's component from its parent, and from its frame when it has one: the focus
     * listener is removed and the frame is disposed. The item is then released and closed. Only
     * CENTER and DOCKED targets place it again through model.applyState, with the docked flag true
     * only for CENTER. Any other target, such as HIDDEN, leaves the item closed and unplaced.
     */
    protected void applyDockState(TaskItem taskItem, int target) {

        Component pane = taskItem.getComponent();

        Frame frame = DialogUtils.getFrameOf(pane);
        Container parent = pane.getParent();
        if (parent != null) {
            parent.remove(pane);
        }
        if (frame != null) {
            frame.removeWindowFocusListener(model.focusListener);
            frame.dispose();
        }

        model.releaseItem(taskItem);

        taskItem.setOpen(false);
        if (target == DockState.CENTER || 
        		target == DockState.DOCKED) {

            taskItem.setFloating(false);
            taskItem.setDockedFlag(target == DockState.CENTER);
            model.applyState(taskItem, target == DockState.CENTER);

        }

    }

}
