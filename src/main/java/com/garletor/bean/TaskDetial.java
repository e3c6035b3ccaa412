package com.garletor.bean;

/** A game task's sub-tasks. */
public class TaskDetial extends MsgBaseT<TaskDetiaVOSEQ> {
}
