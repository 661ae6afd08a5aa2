/*
 * Holds one adjustment's display data and three values: the default it starts from, a saved value
 * where -1 means none has been saved, and a current value that begins at the default and is then
 * set freely.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.adjust;

public class AdjustItem {
	private boolean changed;
	private int backgroundRes;

	private String title;
	private int maxValue;

	private int originValue, currentValue;
	private int value;

	public AdjustItem(boolean changed, int backgroundRes, String title,
			int maxValue, int origin, int value) {
		super();
		this.changed = changed;
		this.backgroundRes = backgroundRes;
		this.title = title;
		this.maxValue = maxValue;
		this.originValue = origin;
		this.value = value;

		// The current value starts at the default, not at the saved value passed in.
		currentValue = origin;
	}

	public void setSavedValue(int value) {
		this.value = value;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return changed;
	}

	public int getBackgroundRes() {
		return backgroundRes;
	}

	public void setCurrentValue(int currentValue) {
		this.currentValue = currentValue;
	}

	public String getTitle() {
		return title;
	}

	public int getMaxValue() {
		return maxValue;
	}

	/**
	 * -1 means nothing has been saved yet, which gives the default value.
	 */
	public int getSavedValue() {
		// With an origin of 50, a stored -1 gives 50 and a stored 70 gives 70.
		return value == -1 ? originValue : value;
	}

	public int getDefaultValue() {
		return originValue;
	}

	public int getCurrentValue() {
		return currentValue;
	}
}
