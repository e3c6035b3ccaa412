/*
 * Fixes MsgBaseT's type argument to MsgInitAppData and adds no members of its own.
 */
package com.garletor.bean;

public class MsgInitApp extends MsgBaseT<MsgInitAppData> {

}
