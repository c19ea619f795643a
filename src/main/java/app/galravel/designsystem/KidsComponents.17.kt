package app.galravel.designsystem
