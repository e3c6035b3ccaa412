// Stand-in for the Ipaynow SDK's pay result (no package is served): respCode "00" paid,
// "01" failed, "02" cancelled, "03" unknown.
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
	/**
	 * The SDK's result also carries errorCode and respMsg; only respCode is here.
	 */
	public String respCode;
}
