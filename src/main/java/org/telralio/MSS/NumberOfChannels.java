/*
 * Immutable holder wrapping a single integer channel count.
 */
package org.telralio.MSS;

public class NumberOfChannels {
  public final int numberOfChannels;
  
  public NumberOfChannels(int numberOfChannels) {
    this.numberOfChannels = numberOfChannels;
  }
}
