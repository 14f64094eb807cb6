// Stand-in for the maker's platform library: the refusal of an operation to the signed-in user.
package com.garlatec.auth.exceptions;

public class AuthorizationException extends Exception {
}
