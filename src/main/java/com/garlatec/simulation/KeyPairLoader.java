package com.garlatec.simulation;

/**
 * Loader of the test key pairs; owner of the test password finder.
 */
class KeyPairLoader {
}
