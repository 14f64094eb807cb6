// Stand-in for the maker's platform parameter validator (com.garlatec.util.params.validation.ParameterValidator).
package com.garlatec.util.params.validation;

import java.util.List;

public interface ParameterValidator {
	boolean validate(List<String> tokens);
}
