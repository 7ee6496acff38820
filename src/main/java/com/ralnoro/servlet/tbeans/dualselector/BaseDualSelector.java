package com.ralnoro.servlet.tbeans.dualselector;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.TransformationInterface;

/**
 * Base of the dual selectors, which move items from a source list to a target list: the two lists
 * and their labels, the move, move-all, up, down and submit buttons (made on first use by the
 * subclass's defaults), and the settings of the moving: how many items the target takes, whether
 * items stay in the source or may appear twice in the target, whether the lists are kept sorted,
 * which buttons show and the number of lines shown.
 */
@SASScope("ALL")
public abstract class BaseDualSelector extends BaseCompositeTransformation
  {
    /** The URL folder of the button images; null for the web application's image location. */
    protected String imageLocation;

    /**
     * Each part is made on its first get by the subclass's factory and then kept, so later gets
     * return the same object.
     */
    private TransformationInterface sourceComponent;
    private TransformationInterface targetComponent;
    private BaseLabel sourceLabel;
    private BaseLabel targetLabel;
    private BaseButton moveRightButton;
    private BaseButton moveAllRightButton;
    private BaseButton moveLeftButton;
    private BaseButton moveAllLeftButton;
    private BaseButton moveUpButton;
    private BaseButton moveDownButton;
    private BaseButton submitButton;
    /**
     * 0 until setSize is called; the value is not checked.
     */
    private int size;
    /**
     * -1 means no limit; the setter takes any count unchecked.
     */
    private int targetMaximumCount = -1;
    private boolean staticSourceAllowed;
    private boolean sourceAlphabetized;
    private boolean targetAlphabetized;
    private boolean targetDuplicateAllowed;
    private boolean targetButtonsVisible;
    private boolean transferAllButtonVisible;
    private boolean submitButtonVisible;
    /**
     * Never null: the setter stores "" in place of null.
     */
    private String styleClassPrefix = "";

    /** A new button of the selector's kind. */
    protected abstract BaseButton getDefaultButton();

    /** A new label of the selector's kind. */
    protected abstract BaseLabel getDefaultLabel();

    /** A new source list. */
    protected abstract TransformationInterface createSourceComponent();

    /** A new target list. */
    protected abstract TransformationInterface createTargetComponent();

    public TransformationInterface getSourceComponent()
      {
        // Created on first call only; a list set up through the getter keeps its settings on later
        // calls.
        if (sourceComponent == null)
          { sourceComponent = createSourceComponent(); }
        return sourceComponent;
      }

    public TransformationInterface getTargetComponent()
      {
        if (targetComponent == null)
          { targetComponent = createTargetComponent(); }
        return targetComponent;
      }

    public BaseLabel getSourceLabel()
      {
        // Each label is a separate getDefaultLabel call, so the source and target labels are
        // distinct objects.
        if (sourceLabel == null)
          { sourceLabel = getDefaultLabel(); }
        return sourceLabel;
      }

    public BaseLabel getTargetLabel()
      {
        if (targetLabel == null)
          { targetLabel = getDefaultLabel(); }
        return targetLabel;
      }

    public BaseButton getMoveRightButton()
      {
        // Each button comes from its own getDefaultButton call, so changing one button leaves the
        // others alone.
        if (moveRightButton == null)
          { moveRightButton = getDefaultButton(); }
        return moveRightButton;
      }

    public BaseButton getMoveAllRightButton()
      {
        if (moveAllRightButton == null)
          { moveAllRightButton = getDefaultButton(); }
        return moveAllRightButton;
      }

    public BaseButton getMoveLeftButton()
      {
        if (moveLeftButton == null)
          { moveLeftButton = getDefaultButton(); }
        return moveLeftButton;
      }

    public BaseButton getMoveAllLeftButton()
      {
        if (moveAllLeftButton == null)
          { moveAllLeftButton = getDefaultButton(); }
        return moveAllLeftButton;
      }

    public BaseButton getMoveUpButton()
      {
        if (moveUpButton == null)
          { moveUpButton = getDefaultButton(); }
        return moveUpButton;
      }

    public BaseButton getMoveDownButton()
      {
        if (moveDownButton == null)
          { moveDownButton = getDefaultButton(); }
        return moveDownButton;
      }

    public BaseButton getSubmitButton()
      {
        if (submitButton == null)
          { submitButton = getDefaultButton(); }
        return submitButton;
      }

    /** Drops the part held under the key. */
    public void removeComponent(String key)
      { setComponent(key, null); }

    public void setImageLocation(String location) { imageLocation = location; }
    /** The number of lines the lists show. */
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    /** The most items the target takes; -1 for no limit. */
    public int getTargetMaximumCount() { return targetMaximumCount; }
    public void setTargetMaximumCount(int count) { targetMaximumCount = count; }
    /** Whether moved items stay in the source. */
    public boolean isStaticSourceAllowed() { return staticSourceAllowed; }
    public void setStaticSourceAllowed(boolean allowed) { staticSourceAllowed = allowed; }
    public boolean isSourceAlphabetized() { return sourceAlphabetized; }
    public void setSourceAlphabetized(boolean sorted) { sourceAlphabetized = sorted; }
    public boolean isTargetAlphabetized() { return targetAlphabetized; }
    public void setTargetAlphabetized(boolean sorted) { targetAlphabetized = sorted; }
    /** Whether an item may be in the target more than once. */
    public boolean isTargetDuplicateAllowed() { return targetDuplicateAllowed; }
    public void setTargetDuplicateAllowed(boolean allowed) { targetDuplicateAllowed = allowed; }
    /** Whether the up and down buttons show. */
    public boolean isTargetButtonsVisible() { return targetButtonsVisible; }
    public void setTargetButtonsVisible(boolean visible) { targetButtonsVisible = visible; }
    public boolean isTransferAllButtonVisible() { return transferAllButtonVisible; }
    public void setTransferAllButtonVisible(boolean visible) { transferAllButtonVisible = visible; }
    public boolean isSubmitButtonVisible() { return submitButtonVisible; }
    public void setSubmitButtonVisible(boolean visible) { submitButtonVisible = visible; }
    /** The prefix of the lists' style class names. */
    public String getStyleClassPrefix() { return styleClassPrefix; }
    /**
     * Null becomes "", so style class names are built without a "null" prefix.
     */
    public void setStyleClassPrefix(String prefix) { styleClassPrefix = prefix == null ? "" : prefix; }
  }
