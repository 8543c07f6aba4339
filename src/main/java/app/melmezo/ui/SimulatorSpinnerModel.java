/*
 * Spinner model whose value is held by a ConcreteSimulator: mode 0 reads the current time and
 * seeks to a new one, and mode 1 reads and sets the delay. Values are BigDecimal rounded to six
 * decimal places. The arrows step by the simulator's step size but stop at the bounds of the
 * selected transition, returning null where the spinner may not step.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.concrete.ConcreteTransition;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.SpinnerNumberModel;

public final class SimulatorSpinnerModel extends SpinnerNumberModel
{
	// <editor-fold defaultstate="collapsed" desc="Fields">
	private ConcreteSimulator simulator;
	/**
	 * Only 0 and 1 do anything; with any other mode, setValue does nothing and getValue returns
	 * zero.
	 */
	private final int mode;
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Constructors">
	public SimulatorSpinnerModel(ConcreteSimulator sim, int mode)
	{
		super();
		this.simulator = sim;
		this.mode = mode;
		super.setMinimum(BigDecimal.ZERO);
	}
	// </editor-fold>


	// <editor-fold defaultstate="collapsed" desc="Control Logic Methods">
	public final void setValue(Object value)
	{
		if (!(value instanceof BigDecimal))
		{
			throw new IllegalArgumentException();
		}

		BigDecimal decimal = (BigDecimal) value;
		// HALF_UP rounding to six places, e.g. 1.2345675 becomes 1.234568.
		decimal = decimal.setScale(6, RoundingMode.HALF_UP);

		switch (mode)
		{
			case 0:
				simulator.seekToTime(decimal);
				break;
			case 1:
				simulator.setDelay(decimal);
				break;
		}
	}

	public final Object getValue()
	{
		// With no selected trace (a negative index) the spinner shows zero.
		if (simulator.getSelectedTraceIndex() >= 0)
		{
			switch (mode)
			{
				case 0:
					return simulator.getCurrentTime();
				case 1:
					return simulator.getDelay();
			}
		}
		return BigDecimal.ZERO;
	}

	public final Object getNextValue()
	{
		BigDecimal value = ((BigDecimal) getValue()).add(ConcreteSimulator.getSpinnerStepSize(simulator));
		BigDecimal delay = simulator.getDelay().add(ConcreteSimulator.getSpinnerStepSize(simulator));

		int selectedIndex = ConcreteSimulator.getChoiceViewModel(simulator).selectedIndex;

		// selectedIndex is checked to be non-negative before it indexes the transitions array.
		if ((selectedIndex >= 0) && (ConcreteSimulator.getChoiceViewModel(simulator).transitions[selectedIndex].isSelectable()))
		{
			ConcreteTransition c = ConcreteSimulator.getChoiceViewModel(simulator).transitions[selectedIndex];

			if (c.getEndSelect().isLowerBoundOf(delay))
			{
				if (c.getEndSelect().isStrict() == true)
				{
					// A strict bound cannot be reached, so null tells the spinner there is no next
					// value.
					value = null;
				}
				else
				{
					// Stops exactly on a non-strict bound: with delay 2.0, step 1.0 and end value
					// 2.5, if the check holds the result is the current value plus 0.5 instead of
					// plus 1.0.
					BigDecimal increase = c.getEndSelect().getValue().subtract(simulator.getDelay());
					value = ((BigDecimal) getValue()).add(increase);
				}
			}
		}
		return value;
	}

	public final Object getPreviousValue()
	{
		BigDecimal value = ((BigDecimal) getValue()).subtract(ConcreteSimulator.getSpinnerStepSize(simulator));

		// No step goes below zero, matching the zero minimum set in the constructor.
		if (value.compareTo(BigDecimal.ZERO) < 0)
		{
			return null;
		}

		BigDecimal delay = simulator.getDelay().subtract(ConcreteSimulator.getSpinnerStepSize(simulator));

		int selectedIndex = ConcreteSimulator.getChoiceViewModel(simulator).selectedIndex;
		if ((selectedIndex >= 0)
				&& (ConcreteSimulator.getChoiceViewModel(simulator).transitions[selectedIndex].isSelectable()))
		{
			ConcreteTransition c = ConcreteSimulator.getChoiceViewModel(simulator).transitions[selectedIndex];
			if (c.getStartSelect().isUpperBoundOf(delay))
			{
				if (c.getStartSelect().isStrict() == true)
				{
					value = null;
				}
				else
				{
					// Mirrors getNextValue: with delay 2.0, step 1.0 and start value 1.5, the
					// current value drops by 0.5.
					BigDecimal decrease = simulator.getDelay().subtract(c.getStartSelect().getValue());
					value = ((BigDecimal) getValue()).subtract(decrease);
				}
			}
		}
		return value;
	}

	public final void fireStateChanged()
	{
		super.fireStateChanged();
	}
	// </editor-fold>
}
