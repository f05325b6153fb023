// Stand-in for the Baidu mobstat SDK's SendStrategyEnum (when the statistics log is sent).
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
