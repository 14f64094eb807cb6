/*
 * Base for commands that also act as parameter validators; validate accepts every token list by
 * returning true.
 */
package com.garlatec.simulation.command;

import com.garlatec.util.params.validation.ParameterValidator;

import java.util.List;

public abstract class AbstractValidator implements Command, ParameterValidator {

	@Override
	public boolean validate(List<String> tokens) {
		return true;
	}

}
