/*
 * Mouse listener that shows the view's urlDigestPopup at the pointer position whenever a press or
 * release is the platform's popup trigger.
 */
package com.lf.digester.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SecondaryPopupListener extends MouseAdapter
{

    /**
     * Both press and release go to showPopup because platforms differ on which of the two reports
     * isPopupTrigger.
     */
    @Override
    public void mousePressed(MouseEvent e)
    { showPopup(e); }

    @Override
    public void mouseReleased(MouseEvent e)
    { showPopup(e); }

    private void showPopup(MouseEvent e)
    {
        if ( e.isPopupTrigger() )
            view.urlDigestPopup.show( e.getComponent(), e.getX(), e.getY() );
    }

    SecondaryPopupListener(final DigestTablesPanel ref)
    { this.view = ref; }

    final DigestTablesPanel view;

}
