/*
 * Double-dispatch visitor over three item kinds; DefaultItemVisitor lets a subclass implement a
 * single fallback that every visit ends in.
 */
package de.braretix.onx.container.shared.server.model;

import de.braretix.onx.container.shared.model.GlobalId;
import de.braretix.onx.container.shared.model.TenantItem;
import de.braretix.onx.drive.business.model.DriveDocumentItem;
import de.braretix.onx.person.shared.server.model.ProfileItem;

public interface ItemVisitor<T> {

	T visit(ProfileItem profileItem);

	T visit(DriveDocumentItem driveDocumentItem);

	T visit(TenantItem tenantItem);

	public abstract class DefaultItemVisitor<T> implements ItemVisitor<T> {

		protected abstract T visitDefault(Item<?> item);
		
		/**
		 * Hook for items keyed by GlobalId; only the ProfileItem visit passes through it, so
		 * overriding it changes profile handling alone.
		 */
		protected T visitDefaultGlobalIdItem(Item<? extends GlobalId> item) {
			return this.visitDefault(item);
		}
		
		@Override
		public T visit(ProfileItem item) {
			return this.visitDefaultGlobalIdItem(item);
		}

		/**
		 * Drive document and tenant visits skip the GlobalId hook and go straight to the fallback.
		 */
		@Override
		public T visit(DriveDocumentItem driveDocumentItem) {
			return this.visitDefault(driveDocumentItem);
		}

		@Override
		public T visit(TenantItem tenantItem) {
			return this.visitDefault(tenantItem);
		}
	
	}
}
