package com.gardefen.andriod.util;

import java.io.IOException;

/**
 * This class is a subclass of IOException, indicating that the requested conversion operation
 * could not be performed because additional data was needed, but no additional data
 * was provided.
 */
public class CEStreamExhausted extends IOException {

}
