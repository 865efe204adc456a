// Stand-in for the Linphone SDK 4.x org.linphone.core.Friend (named only in CoreListener signatures; this stand-in has no chat, presence or call log, so it never makes one).
package org.linphone.core;

public interface Friend {
}
