/*
 * Stand-in for the maker's card layout (evrilio.common.SmartCardLayout, not served), written from
 * the calls of the first commit.
 */
package evrilio.common;

import java.awt.CardLayout;

/**
 * Disposition en cartes.
 */
public class SmartCardLayout extends CardLayout
{
}
