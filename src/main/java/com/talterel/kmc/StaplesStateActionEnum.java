package com.talterel.kmc;

import com.rsa.kmc.StateAction;

/**
 * A set of StaplesStateAction attributes which can be applied to StaplesKMKey.
 *
 * @see StaplesKMKey
 *
 */
public enum StaplesStateActionEnum
{
    ACTIVATE,
    DEACTIVATE,
    DESTROY,
    COMPROMISE;
    
    /**
	 * This method converts StaplesStateActionEnum to StateAction.
	 *
	 * @return StateAction
	 */
	protected StateAction getStateAction() {
		// Every constant has a branch, so this stays null only if a constant is added without a
		// matching branch.
		StateAction action = null;
		if (this == ACTIVATE)
			action = StateAction.ACTIVATE;
		else if (this == DEACTIVATE)
			action = StateAction.DEACTIVATE;
		else if (this == DESTROY)
			action = StateAction.DESTROY;
		else if (this == COMPROMISE)
			action = StateAction.COMPROMISE;
		return action;
	}
}
