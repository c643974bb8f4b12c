/*
 * Entry point that only loads settings through InitialUtil.doInitial and sends nothing.
 */
package com.braviria;

import com.braviria.tool.InitialUtil;

public class HSMClient {

  public static void main(String args[]) {
	
	InitialUtil.doInitial();
  }
}
