/*
 * Pairs a command string with a message that is passed to the BaseResult constructor; getCommand
 * returns the stored command.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.result.BaseResult;

public class CommandException extends BaseResult {

  private String command;

  public CommandException(String command, String message) {
    super(message);
    this.command = command;
  }

  public String getCommand() {
    return command;
  }
}
