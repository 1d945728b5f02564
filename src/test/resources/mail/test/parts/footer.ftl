<img src="<@image file="logo.png"/>">
