/*
 * Builds the ordered task list for a level-1 calculation of a variant. With inputOnly the input
 * file is written with a false flag and the kernel is run; otherwise the flag is true and
 * compression into the result container and decoding into the result panel follow the kernel. The
 * group's box has a fixed color, and selecting it runs an action whose panel update and body are
 * empty.
 */
package evrilio.foxta.gui.task;

import java.awt.Color;

import evrilio.common.task.AbstractBoxSelectionActionAssociatedPanel;
import evrilio.common.task.BoxSelectionAction;
import evrilio.common.task.Task;
import evrilio.common.task.TaskGroup;
import evrilio.foxta.business.module.Variant;

public class Level1CalculationTaskGroup extends TaskGroup {

	/**
	 * Light blue-violet from RGB 204, 204, 255.
	 */
	private static final Color LEVEL_1_BOX_COLOR = new Color(204, 204, 255);

	public Level1CalculationTaskGroup(Variant<?> variant, boolean inputOnly) {
		super(inputOnly ? 
				new Task[] {
						new WriteInputFileTask(variant, false),
						new KernelTask(variant)								
					} :
				new Task[] {
						new WriteInputFileTask(variant, true),
						new KernelTask(variant),
						new CompressResultTask(variant),
						new DecodeResultTask(variant)
					}
				);
	}
	
	public Color getBoxColor() {
		return LEVEL_1_BOX_COLOR;
	}

	@Override
	protected BoxSelectionAction getBoxSelectionAction() {
		// A new action, with a new panel, is created on each call.
		return new BoxSelectionAction() {
			@Override
			public AbstractBoxSelectionActionAssociatedPanel getAssociatedPanel() {
				return new AbstractBoxSelectionActionAssociatedPanel() {
					@Override
					public void updatePanel() {
					}
				};
			}

			@Override
			public void action() {
			}
		};
	}

}
