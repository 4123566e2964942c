/*
 * A task that closes its ChatSession when run, with run synchronized on the task instance.
 */
package app.conversation.manager;

import app.core2.BaseTask;

public final class CloseTask extends BaseTask {

  public final ChatSession owner;

  public CloseTask(ChatSession owner) {
    this.owner = owner;
  }

  @Override
  public final synchronized void run() {
    owner.close();
  }
}
