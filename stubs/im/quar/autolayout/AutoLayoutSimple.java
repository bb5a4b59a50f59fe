// Stand-in for AutoLayout (im.quar.autolayout): marks a view class that has a generated Auto...$$AutoLayout subclass scaling its children.
package im.quar.autolayout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoLayoutSimple {
}
