/*
 * Checked exception with three constructors: one with no arguments, one with a message and one
 * with a cause.
 */
package com.gardefen.andriod.activity;

class ZygoteStartFailedEx extends Exception
{
  ZygoteStartFailedEx()
  {
  }

  ZygoteStartFailedEx(String message)
  {
    super(message);
  }

  ZygoteStartFailedEx(Throwable cause)
  {
    super(cause);
  }
}
