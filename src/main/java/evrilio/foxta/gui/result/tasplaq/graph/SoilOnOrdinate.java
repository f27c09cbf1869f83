package evrilio.foxta.gui.result.tasplaq.graph;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Chart class whose ordinate is the depth in the soil: ResultCanvas gives the charts so
 * marked one common vertical range and shades their curves.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SoilOnOrdinate
{
}
