/*
 * A plain data holder with one public string field, msg_id.
 */
package org.weldedex.im.v1.client.appuser;

public class MsgBody {
	
	/**消息id*/
	public String msg_id;
}
