// Replacement of Realm for this build (written for this project, not Realm's code): marks a Realm
// model class. The store finds a model's proxy by name, so nothing reads this annotation.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface RealmClass {
}
