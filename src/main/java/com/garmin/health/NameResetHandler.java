package com.garmin.health;

public class NameResetHandler extends ConfigurableDataMapper{
    @Override
    protected void mapExtrasToNotification(final NotificationUpdate update) {
        super.mapExtrasToNotification(update);
        // Runs after the default mapping so the blank name (the title) replaces whatever it set.
        update.existingNotification.title = "";
    }
}
