// Stand-in for the Xiaomi push SDK's MiPushCommandMessage: the result of a command such as register.
package com.xiaomi.mipush.sdk;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a command result across a broadcast as four Intent extras: putInto writes them, and
 * fromIntent reads them back, taking ErrorCode.SUCCESS when the result code is missing.
 */
public class MiPushCommandMessage {

	static final String EXTRA_COMMAND = "mipush_command";
	static final String EXTRA_ARGUMENTS = "mipush_command_arguments";
	static final String EXTRA_RESULT_CODE = "mipush_command_result_code";
	static final String EXTRA_REASON = "mipush_command_reason";

	private final String command;
	private final List<String> commandArguments;
	private final long resultCode;
	private final String reason;

	MiPushCommandMessage(String command, List<String> commandArguments, long resultCode, String reason) {
		this.command = command;
		this.commandArguments = commandArguments;
		this.resultCode = resultCode;
		this.reason = reason;
	}

	static MiPushCommandMessage fromIntent(Intent intent) {
		return new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND), intent.getStringArrayListExtra(EXTRA_ARGUMENTS),
				intent.getLongExtra(EXTRA_RESULT_CODE, ErrorCode.SUCCESS), intent.getStringExtra(EXTRA_REASON));
	}

	void putInto(Intent intent) {
		intent.putExtra(EXTRA_COMMAND, command);
		intent.putStringArrayListExtra(EXTRA_ARGUMENTS,
				commandArguments == null ? null : new ArrayList<String>(commandArguments));
		intent.putExtra(EXTRA_RESULT_CODE, resultCode);
		intent.putExtra(EXTRA_REASON, reason);
	}

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	public long getResultCode() {
		return resultCode;
	}

	public String getReason() {
		return reason;
	}
}
