package za.co.galdafen.oaf.navserver;

import za.co.galdafen.oaf.UIStep;

/* A marker interface for uiSteps that can be navigated to */
public interface NavigableStep 
extends UIStep {

}
