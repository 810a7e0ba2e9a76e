// Stand-in for a MiPush (Xiaomi push service) command result (com.xiaomi.mipush.sdk.MiPushCommandMessage),
// e.g. "register" with the registration id as its one argument.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String command;
	private final ArrayList<String> arguments;

	public MiPushCommandMessage(String command, List<String> arguments) {
		this.command = command;
		this.arguments = new ArrayList<String>(arguments);
	}

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return arguments;
	}

	@Override
	public String toString() {
		return "MiPushCommandMessage{command=" + command + ", arguments=" + arguments + "}";
	}
}
