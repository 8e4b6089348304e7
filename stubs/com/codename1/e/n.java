// Codename One stand-in: NetworkEvent, the event each response listener receives.
package com.codename1.e;

public class n extends com.codename1.l.b.a_2 {
}
